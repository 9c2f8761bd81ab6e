package com.wellato.android.yocai.weibo.data;

/**
 * 评论或转发时写下的内容（CommentAct 留有这一项，还没有用到它的地方）
 */
public class WeiboContent {
}
