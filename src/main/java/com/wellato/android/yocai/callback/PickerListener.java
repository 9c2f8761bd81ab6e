package com.wellato.android.yocai.callback;

/**
 * 选择界面（如 CityPicker）：选中一项后把结果交回启动它的界面（setResult），返回键取消
 */
public interface PickerListener {
}
