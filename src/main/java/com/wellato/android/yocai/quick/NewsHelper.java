package com.wellato.android.yocai.quick;

/**
 * 快报栏目（NewsView）的帮助对象；栏目只创建它，还没有用到它的成员
 */
public class NewsHelper {
}
