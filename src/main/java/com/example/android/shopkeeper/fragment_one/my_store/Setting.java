/*
 * Shows the setting layout and closes when the back image is tapped; it keeps no state and returns
 * no result.
 */
package com.example.android.shopkeeper.fragment_one.my_store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.android.shopkeeper.R;

/**
 * 设置
 */
public class Setting extends AppCompatActivity {
    ImageView back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // The cast expects R.id.back in R.layout.setting to be an ImageView; setContentView must
        // run first or findViewById finds nothing.
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
