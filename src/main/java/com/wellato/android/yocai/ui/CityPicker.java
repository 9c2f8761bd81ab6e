/*
 * A city picker that lists cities from the "city" table of the local market.db in an expandable
 * list and returns the tapped city name to the caller. The CityType passed in the intent picks
 * which flag column filters the rows. The grouped cursor and the type go to CityListAdapter. A
 * child tap returns RESULT_OK with CITY_NAME, the back key returns RESULT_CANCELED, and onDestroy
 * releases the adapter and closes the database.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.callback.PickerListener;

public final class CityPicker extends ExpandableListActivity implements PickerListener {

    private SQLiteDatabase database = null;

    @Override
    public final boolean onChildClick(ExpandableListView listView, View view,
            int groupPosition, int childPosition, long id) {

        // The child view's text is taken as the city name; this assumes each child row is a
        // TextView. It is put into the same intent that started the picker.
        TextView tv = (TextView) view;
        Intent intent = getIntent();
        intent.putExtra("CITY_NAME", tv.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_city_picker);
        findViewById(R.id.title_icon).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.city_picker);

        Context context = getApplicationContext();
        // MarketDatabase.prepare runs before the database is opened, so the file is set up before
        // it is queried.
        MarketDatabase.prepare(context);
        database = openOrCreateDatabase("market.db", Context.MODE_PRIVATE, null);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setDistinct(true);
        builder.setTables("city");
        
        Intent it = getIntent();
        CityType TYPE = (CityType)it.getSerializableExtra("CITY_TYPE");
        
        String  selection = null;
        // Each type maps to its own 0/1 column. For example, TUANGOU gives "inTuangou = 1" after
        // the format below, so only cities flagged for that service are kept.
        switch(TYPE){
        case DAZHE:selection="inDazhe";break;
        case TUANGOU:selection="inTuangou";break;
        case WEATHER:selection="inWeather";break;
        case YOUHUIQUAN:selection="inYouhuiquan";break;
        }

	    
	     if (selection != null){
	    	 selection=String.format("%s = %d", selection, 1);
	     }
	    String [] projectionIn = new String [] {"_id", "theIndex"};
	    String orderBy = String.format("%s %s", "theIndex", "ASC");

	    // The query returns distinct _id and theIndex, grouped by theIndex and sorted ascending,
	    // which gives one row per index value for the groups.
	    Cursor cursor = builder.query(database, projectionIn, selection, null, 
                "theIndex", null, orderBy);
        CityListAdapter adapter2 = new CityListAdapter(this, cursor, context);
        adapter2.setCityType(TYPE);
        setListAdapter(adapter2);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        CityListAdapter adapter = (CityListAdapter)getExpandableListAdapter();
        // The adapter is released before the database is closed; any error from close is swallowed
        // so teardown can finish.
        adapter.release();
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                //ignore this
            }
            database = null;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_CANCELED);
                finish();
                processed = true;
                break;
            default:
                processed = super.onKeyDown(keyCode, event);
                break;
        }
        return processed;
    }

}//class
