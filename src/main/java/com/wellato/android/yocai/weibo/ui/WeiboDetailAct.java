/*
 * Shows one post passed in as a serialized extra, with its author, text, time, source, optional
 * image and an optional reposted post, and links to its comments and reposts. start packs the item
 * under "key", and onCreate reads it back and takes the platform from the post before binding any
 * view. The two image buttons open CommentAct and the two count buttons open CommentListAct, each
 * carrying the post id, platform, a mode string and the post text. A count button whose count is
 * zero shows a toast instead of opening a screen.
 */
package com.wellato.android.yocai.weibo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.ui.common.ImageLoader3;
import com.wellato.android.yocai.weibo.WeiboPlatform;
import com.wellato.android.yocai.weibo.model.Weibo;
import com.wellato.android.yocai.weibo.util.TimeFormatter;

public class WeiboDetailAct extends Activity implements View.OnClickListener
{

    Context context;
    private Button repostButton;
    private Button commentButton;
    private TextView textView;
    private ImageButton referButton;
    private ImageButton commentImageButton;
    Weibo weibo;
    private ImageView avatarView;
    private TextView nickView;
    private TextView timeView;
    private TextView sourceView;
    private ImageView imageView;
    private LinearLayout retweetPanel;
    private LinearLayout imageLayout;
    private LinearLayout retweetImageLayout;
    private TextView retweetAuthor;
    private TextView retweetText;
    private ImageView retweetImage;
    private ImageView typeIcon;
    /**
     * Taken from the post, not from any TYPE extra the caller sent.
     */
    private WeiboPlatform platform;
	private ImageView vipView;

    /**
     * The post travels as a Serializable extra, so the model must stay serializable; onCreate
     * reads it back under the same "key".
     */
    static void start(Activity activity, Weibo weibo1)
    {
        Intent intent = new Intent(activity, WeiboDetailAct.class);
        intent.putExtra("key", weibo1);
        activity.startActivity(intent);
    }


    public void onClick(View view)
    {
        // Each branch sends the same extras; only the target screen and the mode string, "Comment"
        // or "refa", differ.
        switch(view.getId())
        {
            case R.id.act_weibo_detail_comment:
                    Intent comments = new Intent(this, CommentAct.class);
                    comments.putExtra("id", weibo.getId());
                    comments.putExtra("TYPE", platform);
                    comments.putExtra("key", "Comment");
                    comments.putExtra("show_title", weibo.getText());
                    startActivity(comments);
                    break;
            case R.id.act_weibo_detail_refa:
                    Intent refaIntent = new Intent(this, CommentAct.class);
                    refaIntent.putExtra("id", weibo.getId());
                    refaIntent.putExtra("TYPE", platform);
                    refaIntent.putExtra("key", "refa");
                    refaIntent.putExtra("show_title", weibo.getText());
                    startActivity(refaIntent);
                    break;
            case R.id.act_weibo_detail_retext:
            	// A zero repost count never opens the list; a toast is shown instead.
            	if (weibo.getRepostCount() == 0)
            	{
                    Toast.makeText(this.getApplicationContext(),
        	                getResources().getString(R.string.weibo_reweibo_null), Toast.LENGTH_LONG).show();
            	}
            	else
    			{
                    Intent reweibos = new Intent(this, CommentListAct.class);
                    reweibos.putExtra("id", weibo.getId());
                    reweibos.putExtra("TYPE", platform);
                    // The same "refa" mode string as the image button, but sent to the list
                    // screen.
                    reweibos.putExtra("key", "refa");
                    reweibos.putExtra("show_title", weibo.getText());
                    startActivity(reweibos);
    			}
                break;
            case R.id.act_weibo_detail_comtext:
            	if (weibo.getCommentCount() == 0)
            	{
                    Toast.makeText(this.getApplicationContext(),
        	                getResources().getString(R.string.weibo_comment_null), Toast.LENGTH_LONG).show();
            	}
            	else
    			{
                    Intent commentList = new Intent(WeiboDetailAct.this, CommentListAct.class);
        			commentList.putExtra("id", weibo.getId());
        			commentList.putExtra("TYPE", platform);
        			commentList.putExtra("key", "Comment");
        			commentList.putExtra("show_title", weibo.getText());
        			startActivity(commentList);
    			}
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.act_weibo_detail);
        // Reads the post that start stored under "key"; everything below depends on it being
        // present.
        weibo = (Weibo)getIntent().getSerializableExtra("key");
        platform = weibo.getPlatform();
        avatarView = (ImageView)findViewById(R.id.act_weibo_detail_icon);
        nickView = (TextView)findViewById(R.id.act_weibo_detail_nick);
        textView = (TextView)findViewById(R.id.act_weibo_detail_text);
        imageView = (ImageView)findViewById(R.id.act_weibo_detail_image);
        imageLayout = (LinearLayout)findViewById(R.id.item_weibo_detail_imagelayout);
        retweetImageLayout = (LinearLayout)findViewById(R.id.item_weibo_detail_r_imagelayout);
        retweetPanel = (LinearLayout)findViewById(R.id.act_weibo_detail_r_panel);
        retweetAuthor = (TextView)findViewById(R.id.act_weibo_detail_r_author);
        retweetText = (TextView)findViewById(R.id.act_weibo_detail_r_text);
        retweetImage = (ImageView)findViewById(R.id.act_weibo_detail_r_image);
        timeView = (TextView)findViewById(R.id.act_weibo_detail_time);
        sourceView = (TextView)findViewById(R.id.act_weibo_detail_souce);
        repostButton = (Button)findViewById(R.id.act_weibo_detail_retext);
        commentButton = (Button)findViewById(R.id.act_weibo_detail_comtext);
        typeIcon = (ImageView)findViewById(R.id.weibo_image_type);
        vipView = (ImageView)findViewById(R.id.item_detail_vip);
        // The two count buttons are wired here, and the two image buttons are wired after the
        // image setup.
        repostButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        ImageLoader3.load(avatarView, weibo.getUser().getAvatarUrl());
        // With no image URL the image area is hidden; otherwise the image loads and the area gets
        // a click listener.
        if(weibo.getImageUrl() == null)
        {
            imageLayout.setVisibility(View.GONE);
        } else
        {
            ImageLoader3.load(imageView, weibo.getImageUrl());
            imageLayout.setOnClickListener(new AvatarClickListener(this));
        }
        referButton = (ImageButton)findViewById(R.id.act_weibo_detail_refa);
        referButton.setOnClickListener(this);
        commentImageButton = (ImageButton)findViewById(R.id.act_weibo_detail_comment);
        commentImageButton.setOnClickListener(this);
        timeView.setText(TimeFormatter.format(weibo.getTime(), platform));
        nickView.setText(weibo.getUser().getNick());
        // First sets the source line to the label plus the raw source; the Sina branch below
        // replaces it.
        sourceView.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.weibo_form)))).append(weibo.getSource()).toString());
        Weibo retweeted = weibo.getRetweeted();
        // The repost panel is filled only when the post carries a reposted post, and that post's
        // image follows the same hide-or-load rule.
        if(retweeted != null)
        {
            retweetPanel.setVisibility(View.VISIBLE);
            retweetAuthor.setText((new StringBuilder(String.valueOf(retweeted.getUser().getNick()))).append(":").toString());
            retweetText.setText(retweeted.getText());
            retweetText.setTextSize(14F);
            String url = retweeted.getImageUrl();
            if(url == null)
            {
                retweetImageLayout.setVisibility(View.GONE);
            } else
            {
                ImageLoader3.load(retweetImage, url);
                retweetImageLayout.setOnClickListener(new ImageClickListener(this, retweeted));
            }
        }
        if(platform == WeiboPlatform.sina)
        {
        	// Sina sources are parsed as HTML and flattened with toString, so the markup is
        	// dropped; a link tag around an app name leaves just the name.
        	sourceView.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.weibo_form)))).append((Object) Html.fromHtml(weibo.getSource())).toString());
            typeIcon.setImageResource(R.drawable.sina_normal);
            // The platform also chooses the platform icon and which VIP badge is used.
            if(weibo.getUser().isVip())
            {
                vipView.setImageResource(R.drawable.icon_sina_vip);
            }
        } else
        {
            if(weibo.getUser().isVip())
            {
                vipView.setImageResource(R.drawable.icon_qq_vip);
            }
            typeIcon.setImageResource(R.drawable.tencent_normal);
        }
        // Empty text falls back to a label chosen by type: "2" gets the repost label and "7" the
        // comment label, while any other type leaves the view as laid out.
        if(weibo.getText().equals(""))
        {
            if(weibo.getType().equals("2"))
            {
                textView.setText(getResources().getString(R.string.weibo_repost_num));
            }
            if(weibo.getType().equals("7"))
            {
                textView.setText(getResources().getString(R.string.weibo_comment_num));
            }
        } else
        {
            // Non-empty text is rendered from HTML.
            textView.setText(Html.fromHtml(weibo.getText()));
        }
        textView.setTextSize(14F);
        // Each button label is the label string followed by the count, so a repost count of 12
        // appends "12".
        repostButton.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.weibo_repost_num)))).append(weibo.getRepostCount()).toString());
        commentButton.setText((new StringBuilder(String.valueOf(getResources().getString(R.string.weibo_comment_num)))).append(weibo.getCommentCount()).toString());
    }
}
