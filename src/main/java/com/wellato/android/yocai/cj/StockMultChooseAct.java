/*
 * Lets the user build a stock-screening query by moving conditions from a draggable upper list
 * into three lower columns, then opens the result screen with a filter built from those columns.
 * onCreate sends a 5101 request, whose reply adds an update time to the title. It then calls
 * loadConditions, which reads the stored conditions or, when there are none, sends 5159 and runs
 * again once handleMessage has stored the reply. Touches on the upper list pass through
 * handleTouch, which tests the finger against each column's measured bounds and sets the in-column
 * flags and tint flags. onClick turns the left, middle and right columns into red, yellow and blue
 * value arrays, and buildFilter joins them into one filter string.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class StockMultChooseAct extends Activity implements OnClickListener, MessageListener, DragListener {
 
  /**
   * The upper, draggable list; loadConditions gives it the drop listener and passes this activity
   * to its setListener.
   */
  DragableListView upList;
  ConditionAdapter upAdapter = null;

  private ListView leftList;
  private ListView middleList;
  private ListView rightList;
  LinearLayout tabContainer;
	SelectAdapter leftAdapter = null;
	SelectAdapter middleAdapter = null;
	SelectAdapter rightAdapter = null;
 
  private TextView titleView;
  
  /**
   * Horizontal bounds of each lower column, measured once in handleTouch relative to the upper
   * list's origin, before any horizontal scroll is subtracted.
   */
  private int leftStart;
  private int leftEnd; 
  private int middleStart;
  private int middleEnd;
  private int rightStart;
  private int rightEnd;
  
  /**
   * Per-column hit box used during ACTION_MOVE; every Y bound comes from the scroll view, and the
   * X bounds are the start/end values shifted by the scroll offset read at ACTION_DOWN.
   */
  private int leftTopY;
  private int leftBottomY;
  private int leftRightX;
	private int leftLeftX;
	private int middleTopY;
  private int middleBottomY;
  private int middleRightX;
	private int middleLeftX;
	private int rightLeftX;
	private int rightTopY;
	private int rightBottomY;
	private int rightRightX;


	private HorizontalScrollView scrollView;

  int selectedIndex = 0;

	/**
	 * Each ACTION_MOVE sets these to whether the finger is inside that column, and clears them
	 * again as soon as it leaves.
	 */
	boolean inLeftColumn = false;
	boolean inMiddleColumn = false;
	boolean inRightColumn = false;

  private boolean hasData;

	private RequestSender sender;

  /**
   * Holds the last reply cast in handleMessage; both 5101 and 5159 replies overwrite it.
   */
  private com.wellato.android.yocai.data2.ResponseData response;

  /**
   * Guards the one-time measurement in handleTouch, so bounds are read from the layout on the
   * first touch and reused for every later one.
   */
  private boolean positionsMeasured = false;

  @Override 
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle); 
		setContentView(R.layout.act_stock_mult_choose);
    // The title is set up before the 5101 request, whose reply may come before the conditions.
    titleView = (TextView)findViewById(R.id.act_list_title);
    titleView.setText(getResources().getString(R.string.choose_stock_with_various_condition));

    groupedConditions = new HashMap();
    groupNames = new ArrayList();
    // Screen variant passed in by the caller, default 0; it is sent as sorder offset by 101 (TYPE
    // 2 gives 103) and forwarded unchanged to the result screen.
    chooseType = getIntent().getIntExtra("TYPE", 0);
    Message msg = Message.obtain(null, 5101);
    RequestParams.put("fcode", "stock", msg);
    RequestParams.put("sorder", (chooseType + 101), msg);
    RequestParams.put("type", 1, msg);
		RequestSender.getInstance(this).send(msg);
 
    // The 5101 request is already sent when this runs; its reply only touches the title and
    // updateDate, not the conditions.
    loadConditions(); 
  }
  /*
    将条件表达式转换为过滤条件
  */
  private static String buildFilter(String[] red, String[] yellow, String[] blue){
    // Red values are joined with or, yellow values with and, and blue values become and-ed not
    // like tests; each group sits in parentheses and the groups are joined with and. For red
    // {A,B}, yellow {C}, blue {D} the result is (x like '%A%' or x like '%B%') and (x like '%C%')
    // and (x not like '%D%'). A null or empty array adds nothing, so three empty arrays give an
    // empty string.
    StringBuilder filterBuilder = new StringBuilder();
    if (red != null && red.length > 0) {
      int length = red.length;
      filterBuilder.append("(");
      for (int i=0; i<length; i++) {
        String value = red[i];
        if (i > 0) {
          filterBuilder.append(" or ");
        }
        filterBuilder.append("x like '%" + value + "%'");
      }
      filterBuilder.append(")");
    }
    if (yellow != null && yellow.length > 0) {
      // The and joiner is needed only when an earlier group already wrote something; if red was
      // empty, yellow starts the string bare.
      if (!TextUtils.isEmpty(filterBuilder.toString())) {
        filterBuilder.append(" and ");
      }
      int length = yellow.length;
      filterBuilder.append("(");
      for (int i=0; i<length; i++) {
        String value = yellow[i];
        if (i > 0) {
          filterBuilder.append(" and ");
        }
        filterBuilder.append("x like '%" + value + "%'");
      }
      filterBuilder.append(")");
    }
    if (blue != null && blue.length > 0) {
      if (!TextUtils.isEmpty(filterBuilder.toString())) {
        filterBuilder.append(" and ");
      }
      filterBuilder.append("(");
      for (int i=0, length = blue.length; i<length; i++) {
        String value = blue[i];
        if (i > 0) {
          filterBuilder.append(" and ");
        }
        filterBuilder.append("x not like '%" + value + "%'");
      }
      filterBuilder.append(")");
    }
    return filterBuilder.toString();
  } 
  /**
   * Keyed by group name, each value a list of that group's status 1 conditions; groupNames keeps
   * the groups in first-seen order and sets the tab order.
   */
  HashMap groupedConditions;
  ArrayList groupNames;
  ArrayList firstGroup;
  private void loadConditions() {
    DataManager manager = DataManager.getInstance(this);
    // A null list means nothing is stored yet; the else branch then fetches the conditions, and
    // this method runs again from handleMessage.
    ArrayList conditions = manager.getConditions();
    if (conditions != null) {
      for (Iterator iter = conditions.iterator(); iter.hasNext(); ) {
				com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)iter.next();
        // Only a status 1 item creates a group, so every item that reaches the add below finds its
        // list already in place, and a group with no status 1 item never gets a tab.
        if (groupedConditions.get(item.groupName) == null) {
          if (item.status == 1) {
            //此处筛选出不同的分组数据
            groupedConditions.put(item.groupName, new ArrayList());
            groupNames.add(item.groupName);
          }
        }
        if (item.status == 1) {
          ((ArrayList)groupedConditions.get(item.groupName)).add(item);
        }
      }
  		findViewById(R.id.btn_start_choose).setOnClickListener(this);
    
  		upList = (DragableListView) findViewById(R.id.draggable_list_up);
      tabContainer = (LinearLayout) findViewById(R.id.draggable_layout);
  
      buildTabs();
    
      firstGroup = (ArrayList)groupedConditions.get(groupNames.get(0));
      
      scrollView = (HorizontalScrollView) findViewById(R.id.hs);
    
      upAdapter = new ConditionAdapter(this); 
  		upList.setAdapter(upAdapter);
      upList.setDropListener(this.dropListener);
      upList.setListener(this);
    
      leftList = (ListView)findViewById(R.id.draggable_list_down_left);
  		leftAdapter = new SelectAdapter(this, new ArrayList()); 
  		leftList.setAdapter(leftAdapter);
  
  		middleList = (ListView)findViewById(R.id.draggable_list_down_middle);
  		middleAdapter = new SelectAdapter(this, new ArrayList()); 
  		middleList.setAdapter(middleAdapter);
  
      rightList = (ListView)findViewById(R.id.draggable_list_down_right);
  		rightAdapter = new SelectAdapter(this, new ArrayList()); 
  		rightList.setAdapter(rightAdapter);
  
			// Optional earlier selection passed in as "data"; when present, conditions go back
			// into the columns they were chosen into before.
			requestData = (com.wellato.android.yocai.data2.ChooseRequest)getIntent().getSerializableExtra("data");
			if (requestData != null) {
    		hasData = true;
				String wordLeft = requestData.leftWords;
				String wordMiddle = requestData.middleWords;
				String wordRight = requestData.rightWords;
				// Each condition value is tested as a substring of the stored word strings in the
				// order left, middle, right, so a value found in more than one string lands only
				// in the first matching column. This pass covers every stored condition, not just
				// status 1 ones.
				for (Iterator iter = conditions.iterator(); iter.hasNext(); ) {
					com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)iter.next();
					String word = item.value;
					if ((wordLeft != null) && (wordLeft.indexOf(word) != -1)) {
						upAdapter.remove(item);
						leftAdapter.add(item);
					} else if ((wordMiddle != null) && (wordMiddle.indexOf(word) != -1)) {
						upAdapter.remove(item);
						middleAdapter.add(item);
					} else if ((wordRight != null) && (wordRight.indexOf(word) != -1)) {
						upAdapter.remove(item);
						rightAdapter.add(item);
					}
				}
			}
 
      findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
    } else {
  		// The 5159 request carries version 0, and the sender is kept in a field so onDestroy can
  		// release it.
  		Message msg = Message.obtain(null, 5159);
  		RequestParams.put("ver", 0, msg);
  		if (sender == null) {
  			sender = RequestSender.getInstance(this);
      }
  		sender.send(msg);
    }
  }
  /**
   * Adds one checkable tab per group name in groupNames order, giving each view its index as id,
   * so tab ids run 0, 1, 2 and line up with positions in groupNames.
   */
  private void buildTabs() {
    int index = 0;
    for (Iterator iter = groupNames.iterator(); iter.hasNext(); ) {
      String name = (String)iter.next();
      // Two fixed substrings are removed to shorten the tab label; the keys in groupedConditions
      // keep the full name.
      name = name.replace("按", "");
      name = name.replace("选股", "");
    
      CheckedTextView checkedTextView = new CheckedTextView(this);
      checkedTextView.setId(index);
      checkedTextView.setText(name);
      checkedTextView.setBackgroundResource(R.drawable.bg_text_indicator);
      checkedTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
      checkedTextView.setTextColor(Color.BLACK);
      checkedTextView.setGravity(Gravity.LEFT);
      checkedTextView.setOnClickListener(new TabClickListener(this));
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
      checkedTextView.setLayoutParams(params);

      tabContainer.addView(checkedTextView);
      index++;
    }
    
    ((CheckedTextView)tabContainer.getChildAt(0)).setChecked(true);
  }
  /**
   * Removes from the upper list's adapter every condition now held by any of the three column
   * adapters, taking left, then middle, then right.
   */
  protected final void removeSelectedItems() {
      ArrayList list = leftAdapter.getItems();
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
				com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)iter.next();
        upAdapter.remove(item);
      }
      list = middleAdapter.getItems();
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
				com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)iter.next();
        upAdapter.remove(item);
      }
      list = rightAdapter.getItems();
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
				com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)iter.next();
        upAdapter.remove(item);
      }
  }
  @Override
  protected void onDestroy() {
  		// sender is set only on the 5159 path, so release runs only when the conditions had to be
  		// fetched.
  		if (sender != null) {
  			sender.release();
  			sender = null;
      }
      super.onDestroy();
  }
  private String updateDate;
  @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
     // Only a 200 reply with non-null data is stored; loadConditions then reads the conditions
     // back through DataManager and builds the screen.
     case 5159:
  			response = (com.wellato.android.yocai.data2.ResponseData) msg.obj;
  			if (response != null) {
  				if (TextUtils.equals(response.code, "200")) {
  					if (response.data != null) {
              DataManager.getInstance(this).insertConditions((ArrayList) response.data);
              loadConditions();
            }
          }
        }
        break;
     case 5101:
  			response = (com.wellato.android.yocai.data2.ResponseData) msg.obj;
  			if (response != null) {
  				if (TextUtils.equals(response.code, "200")) {
  					ArrayList list = (ArrayList) response.data;
  					if (list != null && list.size() > 0) {
  						// The first stock's update time is appended to the title in parentheses
  						// and kept in updateDate, which onClick forwards as the "date" extra;
  						// updateDate is null until this reply arrives.
  						com.wellato.android.yocai.data2.StockItem item = (com.wellato.android.yocai.data2.StockItem) list.get(0);
              StringBuilder builder = new StringBuilder(getResources().getString(R.string.choose_stock_with_various_condition));
              builder.append("(").append(item.updateTime).append("更新)");
              titleView.setText(builder.toString());
              this.updateDate = item.updateTime;
            } 
          }
        }
        break;
    }
  }
	@Override
	public void handleError(Message msg) {
    switch (msg.what) {
     case 5101:
     case 5159:
         ToastUtil.show(R.string.network_error);
    		  findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
         break;
     default:
         ToastUtil.show(R.string.network_error);
         findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
         break;
    }
	}

  DropListener dropListener = new DropHandler(this);
  /*
     DragListener callbacks
  */
	@Override
	public boolean handleTouch(MotionEvent event) {
     // Bounds are made relative to the upper list's top-left corner: the container's left/top plus
     // the list's own left/top is subtracted from each column's edges and from the scroll view's
     // edges.
     if (!positionsMeasured) {
       int screenLeftStart = findViewById(R.id.ll_container).getLeft();
       int screenTopStart = findViewById(R.id.ll_container).getTop();

       screenLeftStart += upList.getLeft();
       screenTopStart += upList.getTop();
    
       this.leftStart = findViewById(R.id.ll_down_left).getLeft() - screenLeftStart;
       this.leftEnd = findViewById(R.id.ll_down_left).getRight() - screenLeftStart;
       // All three columns share the scroll view's top and bottom, so they differ only in their
       // horizontal ranges.
       this.leftTopY = scrollView.getTop() - screenTopStart;
       this.leftBottomY = scrollView.getBottom() - screenTopStart;

       this.middleStart = findViewById(R.id.ll_down_middle).getLeft() - screenLeftStart;
       this.middleEnd = findViewById(R.id.ll_down_middle).getRight() - screenLeftStart;
       this.middleTopY = scrollView.getTop() - screenTopStart;
       this.middleBottomY = scrollView.getBottom() - screenTopStart;

       this.rightStart = findViewById(R.id.ll_down_right).getLeft() - screenLeftStart;
       this.rightEnd = findViewById(R.id.ll_down_right).getRight() - screenLeftStart;
       this.rightTopY = scrollView.getTop() - screenTopStart;
       this.rightBottomY = scrollView.getBottom() - screenTopStart;
       positionsMeasured = true;
     }

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
    /* 根据横向滚动位置计算每列的起点和终点 */
			int scrollX = scrollView.getScrollX();
			// The offset is read only at ACTION_DOWN and kept for the rest of the gesture. With
			// leftStart 0, leftEnd 200 and scrollX 150, the left column is hit-tested for x
			// strictly between -150 and 50.
			this.leftRightX = leftEnd - scrollX;
			this.leftLeftX = leftStart - scrollX;
			this.middleRightX = middleEnd - scrollX;
			this.middleLeftX = middleStart - scrollX;
			this.rightRightX = rightEnd - scrollX;
			this.rightLeftX = rightStart - scrollX;
			break;
		case MotionEvent.ACTION_MOVE :
			float y = event.getY();
			float x = event.getX();
			// The comparisons are strict, so a point exactly on a column edge counts as outside;
			// the upper list's tint flag mirrors the in-column flag.
			if ((y < leftBottomY) && (y > leftTopY) && (x < leftRightX) && (x > leftLeftX)) {
				inLeftColumn = true;
        this.upList.hasRedTint = true;
			} else {
				inLeftColumn = false;
        this.upList.hasRedTint = false;
      }

			if ((y < middleBottomY) && (y > middleTopY) && (x < middleRightX) && (x > middleLeftX)) {
				inMiddleColumn = true;
        this.upList.hasYellowTint = true;
			} else {
				inMiddleColumn = false;
        this.upList.hasYellowTint = false;
      }

			if ((y < rightBottomY) && (y > rightTopY) && (x < rightRightX) && (x > rightLeftX)) {
				inRightColumn = true;
        this.upList.hasBlueTint = true;
			} else {
				inRightColumn = false;
        this.upList.hasBlueTint = false;
      }
    break;
    default:
      break;
		} // end switch
    // Every event, whatever its action, is then passed to the upper list, and its result becomes
    // this method's return value.
    return this.upList.handleDragTouch(event);
	}

  private com.wellato.android.yocai.data2.ChooseRequest requestData;
  private int chooseType;

  @Override
  public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_start_choose :
				// With all three columns empty no screen is opened; otherwise at least one array
				// below is non-null, so buildFilter returns a non-empty string.
				if (leftAdapter.getCount() == 0 && middleAdapter.getCount() == 0 && rightAdapter.getCount() == 0) {
					ToastUtil.show(R.string.add_condition_first);
					return;
				}

        Intent intent = new Intent(this, StockChooseResultAct.class); 

        // Each array holds the condition values in its column adapter's order and stays null when
        // that column is empty, which buildFilter skips.
        String[] red = null;
        int length = 0;
        length = leftAdapter.getCount();
        if (length > 0) {
          red = new String[length];
          for (int i=0; i<length; i++) {
            com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)leftAdapter.getItem(i);
            red[i] = item.value;
          }
        }
        String[] yellow = null;
        length = middleAdapter.getCount();
        if (length > 0) {
          yellow = new String[length];
          for (int i=0; i<length; i++) {
            com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)middleAdapter.getItem(i);
            yellow[i] = item.value;
          }
        }
        String[] blue = null;
        length = rightAdapter.getCount();
        if (length > 0) {
          blue = new String[length];
          for (int i=0; i<length; i++) {
            com.wellato.android.yocai.data2.Condition item = (com.wellato.android.yocai.data2.Condition)rightAdapter.getItem(i);
            blue[i] = item.value;
          }
        }
        
        String key = buildFilter(red, yellow, blue);
        intent.putExtra("key", key);
        intent.putExtra("date", this.updateDate);
        intent.putExtra("TYPE", chooseType);
        startActivity(intent);

        break;
      default:
        break;
		}
  }
}
