/*
 * Shows one good's details and lets the user put a chosen quantity of it into the shared cart.
 * onCreate sends an uncacheable request carrying the code extra, and handleMessage fills the
 * gallery, text views and buy-count watcher from the first GoodItem in the reply. The good,
 * images, buyCount and totalPrice fields are set only on that success path. Both buttons check the
 * typed count against stock, add the good to the CartManager singleton and finish; the cart button
 * also opens ShopCartAct.
 */
package com.wellato.android.yocai.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.GoodItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.ui.AbsHome;
import com.wellato.android.yocai.ui.widget.GalleryLoader;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;

public final class GoodDetailAct extends AbsHome implements View.OnClickListener {
    /** Adapter of the good's images. */
    private GalleryAdapter galleryAdapter;
    /** Loads the images shown by the gallery adapter. */
    GalleryLoader         galleryLoader;

    /** Good detail data to show. */
    GoodItem    good;
    /** Image addresses of the good. */
    String[]    images;

    /** Good count the user wants to buy. */
    private EditText buyCount;
    /** Good price * count. */
    TextView    totalPrice;

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        case 5182:
            final ResponseData respData = (ResponseData) msg.obj;

            // Hides the progress bar (8 is View.GONE) before any check, so it disappears on every
            // reply, usable or not.
            findViewById(R.id.progressbar).setVisibility(8);

            // A reply counts as usable only with code "200" and non-null data; otherwise the list
            // progress bar is hidden too and nothing is filled in.
            if (respData == null || !TextUtils.equals(respData.code, "200")
                    || respData.data == null) {
                findViewById(R.id.act_item_list_progressbar).setVisibility(8);
                return;
            }

            // The data is cast unchecked to a list of GoodItem and only its first entry is shown;
            // an empty list gives the no-data toast and leaves the screen unfilled.
            final ArrayList<GoodItem> datas = (ArrayList<GoodItem>) respData.data;
            if (datas.size() > 0) {
                good = datas.get(0);
            } else {
                ToastUtil.show(R.string.data_null);
                return;
            }

            if (good == null) {
                return;
            }

            if (TextUtils.isEmpty(good.imageUrls)) {
                images = new String[0];
            } else {
                // Image addresses are comma-separated and only the whole string is trimmed, so "
                // a.png,b.png " yields {"a.png", "b.png"}, while spaces beside inner commas stay
                // in the entries.
                images = good.imageUrls.trim().split(",");
            }

            galleryAdapter = new GalleryAdapter(this);

            final Gallery gallery = (Gallery) findViewById(R.id.gallery);
            final DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Converts 20 dip to pixels for this screen; at a density of 2.0 the gap between
            // gallery images is 40 px.
            gallery.setSpacing((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20, dm));
            gallery.setAdapter(galleryAdapter);

            galleryLoader = new GalleryLoader(galleryAdapter);

            final TextView tvGoodName = (TextView) findViewById(R.id.good_name);
            final TextView tvGoodIntroduce = (TextView) findViewById(R.id.good_introduce);
            final TextView tvGoodPrice = (TextView) findViewById(R.id.good_price);
            final TextView tvGoodId = (TextView) findViewById(R.id.good_id);
            final TextView tvGoodAmount = (TextView) findViewById(R.id.good_amount_in_repository);
            buyCount = (EditText) findViewById(R.id.good_buy_count);

            buyCount.addTextChangedListener(new BuyCountWatcher(this));

            totalPrice = (TextView) findViewById(R.id.good_total_price);

            final TextView tvRecomendReason = (TextView) findViewById(R.id.recommend_reason);
            tvGoodName.setText(good.name);
            tvGoodIntroduce.setText("商品介绍：" + good.introduction);
            tvGoodPrice.setText("" + good.price);
            totalPrice.setText("" + good.price);
            tvGoodId.setText(good.code);
            tvGoodAmount.setText("" + good.stock);
            tvRecomendReason.setText("" + getString(R.string.editor_recommend)
                    + good.recommendReason);
            final Button btnGoShopcart = (Button) findViewById(R.id.btn_go_cart);
            final Button btnBackToList = (Button) findViewById(R.id.btn_go_good_list);

            // Listeners are attached only here, so onClick cannot run before good, buyCount and
            // totalPrice have been set.
            btnGoShopcart.setOnClickListener(this);
            btnBackToList.setOnClickListener(this);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    @Override
    public final void handleError(final Message msg) {
        switch (msg.what) {
        case 5182:
            // A failed request only shows the network-error toast and hides the progress bar; no
            // good is loaded and the buttons get no listeners.
            ToastUtil.show(R.string.network_error);
            findViewById(R.id.progressbar).setVisibility(8);
            break;
        default:
            super.handleError(msg);
            break;
        }
    }

    @Override
    protected final void setupContent(final FrameLayout frame) {
        frame.addView(
                getLayoutInflater().inflate(R.layout.good_detail, null),
                fullScreenParams);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title bar is prepared but hidden, and the progress indicator stays up until
        // handleMessage or handleError hides it.
        setTitleBarVisible(false);
        initTitleBar();
        showProgress();

        // GoodListAct puts this extra when a goods row is tapped; the value is handed to the
        // request as it is.
        final String code = getIntent().getStringExtra("code");

        // 5182 ties this request to the matching cases in handleMessage and handleError.
        Message msg = Message.obtain(null, 5182);
        RequestParams.put("code", code, msg);
        RequestParams.setCacheable(msg, false);
        RequestParams.prepare(msg);
        getDataManager().send(msg);
    }

    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_go_cart:// 购物车
        {
            final String count = buyCount.getText().toString();
            // The count must be non-empty, parse as an int and be nonzero; buyCount is written
            // before the stock check, so with stock 5 typing "7" stores 7 on the good, shows the
            // low-stock toast and adds nothing, while "3" passes.
            if (!TextUtils.isEmpty(count) && Integer.parseInt(count) != 0) {
                good.buyCount = Integer.parseInt(count);
            } else {
                ToastUtil.show("商品数量不能为空", 0);
                return;
            }

            if (good.buyCount > good.stock) {
                ToastUtil.show("商品库存不足", 0);
                return;
            }
            // Adds the good with its buyCount to the shared cart, then opens the cart screen and
            // closes this one.
            CartManager.getInstance().add(good);
            startActivity(new Intent(this, ShopCartAct.class));
            ToastUtil.show("该商品已添加到购物车", 0);
            finish();
            break;
        }
        case R.id.btn_go_good_list:// 返回
        {
            final String count = buyCount.getText().toString();
            // Same validation and cart add as the cart button; the only difference is that no cart
            // screen is started before finishing.
            if (!TextUtils.isEmpty(count) && Integer.parseInt(count) != 0) {
                good.buyCount = Integer.parseInt(count);
            } else {
                ToastUtil.show("商品数量不能为空", 0);
                return;
            }

            if (good.buyCount > good.stock) {
                ToastUtil.show("商品库存不足", 0);
                return;
            }
            CartManager.getInstance().add(good);
            ToastUtil.show("该商品已添加到购物车", 0);
            finish();
            break;
        }
        }
    }

}
