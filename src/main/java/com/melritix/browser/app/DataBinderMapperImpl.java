package com.melritix.browser.app;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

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
   * Adds the base adapters mapper so its bindings resolve alongside this module's.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

}
