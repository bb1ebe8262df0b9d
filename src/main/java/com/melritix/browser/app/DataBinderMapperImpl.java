package com.melritix.browser.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobile.web.browser.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGBECOMEPRO = 1;

  /**
   * Only one layout is registered, so the table is sized for one entry.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_become_pro, LAYOUT_DIALOGBECOMEPRO);
  }

  /**
   * dialog_become_pro has no binding class (nothing binds it), so no layout gets a binding here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Maps a layout's root tag ("layout/dialog_become_pro_0") to its layout id; 0 when unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    return "layout/dialog_become_pro_0".equals(tag) ? R.layout.dialog_become_pro : 0;
  }

  /**
   * The only BR id is 0, "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    return localId == 0 ? "_all" : null;
  }

  /**
   * Adds the base adapters mapper so its bindings resolve alongside this module's.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

}
