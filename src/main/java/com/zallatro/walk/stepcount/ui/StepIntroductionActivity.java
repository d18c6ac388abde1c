/*
 * Shows the step introduction as a vertical stack of images whose URLs arrive in the "imgs" intent
 * extra set by startIntroductionActivity. With no images the screen closes itself.
 */
package com.zallatro.walk.stepcount.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.walk.core.router.ActivityLauncher;
import app.walk.core.util.ImageLoader;

import com.zallatro.walk.base.BaseActivity;
import com.zallatro.walk.common.view.CommentTitleView;
import com.yingyb.lljs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数介绍
 */
public class StepIntroductionActivity extends BaseActivity {

    public LinearLayout stepImagesLayout;

    public static void startIntroductionActivity(ArrayList<String> imgs) {
        Intent intent = ActivityLauncher.buildIntent(StepIntroductionActivity.class.getName());
        intent.putStringArrayListExtra("imgs", imgs);
        ActivityLauncher.startActivity(intent);
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                super.onBackClick(v);
                onBackPressed();
            }
        });
        stepImagesLayout = findViewById(R.id.introduction_content_ly);
    }

    @Override
    public void initData() {
        ArrayList<String> imgs = getIntent().getStringArrayListExtra("imgs");
        // An empty or missing list finishes the activity immediately rather than showing a blank
        // page.
        if (imgs != null && imgs.size() > 0) {
            addImages(imgs);
        } else {
            finish();
        }
    }

    /**
     * Adds one stretched (FIT_XY) ImageView per URL, in list order, to the content layout found in
     * initViews, which therefore has to run before this.
     */
    public final void addImages(List<String> imgs) {

        for (int i = 0; i < imgs.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().loadImage(imageView, imgs.get(i));
            stepImagesLayout.addView(imageView);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_introduction);
    }
}
