/*
 * Shows a grid of shopping items passed in through the launching intent and wires three click
 * handlers: the back area returns to the main activity, the image opens a fixed web page, and each
 * grid cell opens the URL stored with its item.
 */
package com.elvatix.rapidkey.core.market.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvatix.rapidkey.R;

import java.util.List;

/**
 * 购物列表页面，点击条目打开对应网址
 * 
 */
public class ShoppingActivity extends Activity {

    private Context context;

    private GridView gridView;

    /**
     * Package-visible so ShoppingItemClickListener can read the tapped entry by position. It is
     * the same list handed to the adapter, so click positions line up with displayed cells.
     */
    List shoppingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        context = this;

        LinearLayout shoppingLayout = (LinearLayout) findViewById(R.id.shopping_back);
        shoppingLayout.setOnClickListener(new ShoppingBackListener(this));

        ImageView shoppingImage = (ImageView) findViewById(R.id.imageView_conduct);
        shoppingImage.setOnClickListener(new ShoppingWebsiteListener(this));

        Intent intent = getIntent();
        shoppingList = (List) intent
                .getSerializableExtra("shopping");

        gridView = (GridView) findViewById(R.id.gridView_shopping);
        ShoppingAdapter shoppingAdapter = new ShoppingAdapter(context, shoppingList);
        gridView.setAdapter(shoppingAdapter);
        gridView.setOnItemClickListener(new ShoppingItemClickListener(this));
    }
}
