package com.pa.nightskyapps.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
   // Body of this fetcher's last successful response; failed requests leave it unchanged
   String lastResponse;

   /**
    * Returns the body of this fetcher's last HTTP 200 response. A non-200 reply or an IOException
    * returns the previous body, or null before any success. The connection is only disconnected
    * on 200.
    */
   public String fetch(String url) {
      try {
         HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
         if (connection.getResponseCode() == 200) {
            BufferedInputStream stream = new BufferedInputStream(connection.getInputStream());
            // Decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
               builder.append(line);
               builder.append("\n");
            }

            lastResponse = builder.toString();
            connection.disconnect();
         }
      } catch (IOException e) {
      }

      return lastResponse;
   }
}
