package com.wellato.android.yocai.ui;

import java.io.Serializable;

/**
 * 搜索页交给题材标签（TopicAct）的回调；随 Intent 传递，故可序列化
 */
interface TopicCallback extends Serializable {
}
