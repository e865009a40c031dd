package com.pa.nightskyapps.helper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
   // Body of this fetcher's last response; null when the last request failed
   String lastResponse;

   /**
    * Returns the body of the HTTP 200 response to this request. A non-200 reply or an IOException
    * returns null. The connection is disconnected on every path.
    */
   public String fetch(String url) {
      lastResponse = null;
      HttpURLConnection connection = null;
      try {
         connection = (HttpURLConnection) (new URL(url)).openConnection();
         if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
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
         }
      } catch (IOException e) {
      } finally {
         if (connection != null) connection.disconnect();
      }

      return lastResponse;
   }
}
