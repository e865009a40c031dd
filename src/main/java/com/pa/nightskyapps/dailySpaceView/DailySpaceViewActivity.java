package com.pa.nightskyapps.dailySpaceView;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pa.nightskyapps.helper.SpaceCache;

import app.network.ArticleInfo;
import app.ui.LayoutIds;
import app.ui.ThemedActivity;
import app.ui.ViewIds;

/**
 * The cached picture of the day: its title and text, with the saved image, or a link to the media
 * when it is not a picture (a video).
 */
public class DailySpaceViewActivity extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.dailySpaceView);
        // SpaceCache keeps the title as summary, the explanation as title, the media URL as body,
        // the saved image path as source and the media type as author.
        ArticleInfo info = new SpaceCache(this).loadSpaceData();
        ((TextView) findViewById(ViewIds.dailySpaceTitle)).setText(info.getSummary());
        ((TextView) findViewById(ViewIds.dailySpaceText)).setText(info.getTitle());
        // The saved image shows only for media type "image" with a stored path. A video, or an
        // entry whose image was never saved, shows the media URL. decodeFile gives null for a
        // missing file, leaving the image empty.
        if ("image".equals(info.getAuthor()) && info.getSource() != null) {
            ((ImageView) findViewById(ViewIds.dailySpaceImage)).setImageBitmap(BitmapFactory.decodeFile(info.getSource()));
        } else {
            ((TextView) findViewById(ViewIds.dailySpaceLink)).setText(info.getBody());
        }
    }
}
