package com.velrovel.smarthome.main.smarthome.device.petv2.fragment;

/**
 * 懒加载 Fragment，同 pot.fragment.LazyFragment。
 */
public abstract class LazyFragment extends com.velrovel.smarthome.main.smarthome.device.pot.fragment.LazyFragment {
}
