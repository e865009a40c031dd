/*
 * Tells the data binding runtime which binding class to build for a layout's root view.
 * getDataBinder first turns the layout resource id into one of seven local codes through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then uses the view's tag to choose between the portrait and
 * landscape variants of that layout. getLayoutId runs the reverse lookup from tag to resource id
 * through LayoutTagLookup, convertBrIdToString names binding ids, and collectDependencies adds the
 * library's base adapter mapper.
 */
package com.pa.nightskyapps;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ArticleCompactBindingImpl;
import app.databinding.ArticleFullBindingImpl;
import databinding.FragmentTileCheckBindingImpl;
import databinding.FragmentTileInfoBindingImpl;
import databinding.FragmentTileInfoBindingLandImpl;
import databinding.FragmentTileMapTBindingImpl;
import app.databinding.GalleryCompactBindingImpl;
import app.databinding.GalleryFullBindingImpl;
import app.databinding.ListLayoutBindingImpl;
import app.databinding.PlayerLayoutBindingImpl;
import app.databinding.PlayerWithControlsBindingImpl;
import app.ui.LayoutIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes start at 1, so the 0 that SparseIntArray.get returns for a missing key can
   * mean that the layout is not handled here.
   */
  private final static int LAYOUT_ACTIVITYAURORACAMS = 1;

  private final static int LAYOUT_FRAGMENTSIMPLEAURORA = 2;

  private final static int LAYOUT_FRAGMENTSOHOGIF = 3;

  private final static int LAYOUT_FRAGMENTSOHOIMAGES = 4;

  private final static int LAYOUT_FRAGMENTTILECHECK = 5;

  private final static int LAYOUT_FRAGMENTTILEINFO = 6;

  private final static int LAYOUT_FRAGMENTTILEMAPT = 7;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.activity_auroracams, LAYOUT_ACTIVITYAURORACAMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_simple_aurora, LAYOUT_FRAGMENTSIMPLEAURORA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_soho_gif, LAYOUT_FRAGMENTSOHOGIF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_soho_images, LAYOUT_FRAGMENTSOHOIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_tile_check, LAYOUT_FRAGMENTTILECHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_tile_info, LAYOUT_FRAGMENTTILEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutIds.fragment_tile_map_t, LAYOUT_FRAGMENTTILEMAPT);
  }

  /**
   * The nested holder classes are initialised only when first used, so their tables are built on
   * the first lookup rather than with the mapper. Only id 0 has a name, "_all"; any other id gives
   * null.
   */
  private static class BrIdLookup {
    final static SparseArray brNames;

    static {
      brNames = new SparseArray(1);
      brNames.put(0, "_all");
    }
  }

  /**
   * Keys are the tags the layout roots carry: "layout" or "layout-land", a slash, the layout name
   * and a _0 suffix. Both variants of a layout map to the same resource id, and the 11 entries
   * match the initial capacity.
   */
  private static class LayoutTagLookup {
    final static HashMap layoutIds;
    static {
      layoutIds = new HashMap(11);
      layoutIds.put("layout/activity_auroracams_0", LayoutIds.activity_auroracams);
      layoutIds.put("layout/fragment_simple_aurora_0", LayoutIds.fragment_simple_aurora);
      layoutIds.put("layout-land/fragment_simple_aurora_0", LayoutIds.fragment_simple_aurora);
      layoutIds.put("layout/fragment_soho_gif_0", LayoutIds.fragment_soho_gif);
      layoutIds.put("layout-land/fragment_soho_gif_0", LayoutIds.fragment_soho_gif);
      layoutIds.put("layout-land/fragment_soho_images_0", LayoutIds.fragment_soho_images);
      layoutIds.put("layout/fragment_soho_images_0", LayoutIds.fragment_soho_images);
      layoutIds.put("layout/fragment_tile_check_0", LayoutIds.fragment_tile_check);
      layoutIds.put("layout/fragment_tile_info_0", LayoutIds.fragment_tile_info);
      layoutIds.put("layout-land/fragment_tile_info_0", LayoutIds.fragment_tile_info);
      layoutIds.put("layout/fragment_tile_map_t_0", LayoutIds.fragment_tile_map_t);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout that is not in the table yields 0 here, and the method then returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is required because it alone tells apart variants that share one resource id. A
      // missing tag throws here, and a tag that fits no variant throws IllegalArgumentException
      // below.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Example: fragment_simple_aurora with the tag "layout-land/fragment_simple_aurora_0" gives
      // a PlayerWithControlsBindingImpl, and with its portrait tag a PlayerLayoutBindingImpl. The
      // chosen classes need not share the layout's name, as activity_auroracams gives
      // ListLayoutBindingImpl.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAURORACAMS: {
          if("layout/activity_auroracams_0".equals(tag)) {
            return new ListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auroracams is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIMPLEAURORA: {
          if("layout/fragment_simple_aurora_0".equals(tag)) {
            return new PlayerLayoutBindingImpl(component, view);
          }
          if("layout-land/fragment_simple_aurora_0".equals(tag)) {
            return new PlayerWithControlsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_simple_aurora is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOHOGIF: {
          if("layout/fragment_soho_gif_0".equals(tag)) {
            return new ArticleCompactBindingImpl(component, view);
          }
          if("layout-land/fragment_soho_gif_0".equals(tag)) {
            return new ArticleFullBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_soho_gif is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSOHOIMAGES: {
          if("layout-land/fragment_soho_images_0".equals(tag)) {
            return new GalleryFullBindingImpl(component, view);
          }
          if("layout/fragment_soho_images_0".equals(tag)) {
            return new GalleryCompactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_soho_images is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTILECHECK: {
          if("layout/fragment_tile_check_0".equals(tag)) {
            return new FragmentTileCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tile_check is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTILEINFO: {
          if("layout/fragment_tile_info_0".equals(tag)) {
            return new FragmentTileInfoBindingImpl(component, view);
          }
          if("layout-land/fragment_tile_info_0".equals(tag)) {
            return new FragmentTileInfoBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tile_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTILEMAPT: {
          if("layout/fragment_tile_map_t_0".equals(tag)) {
            return new FragmentTileMapTBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tile_map_t is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag returns 0, the same not-found value that getDataBinder tests for.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = (Integer) LayoutTagLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = (String) BrIdLookup.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // This mapper gives no binding for a set of views: every path returns null, except that a
    // known layout whose first view has no tag throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
        final Object tag = views[0].getTag();
        if(tag == null) {
            throw new RuntimeException("view must have a tag");
        }
    }
    return null;
  }
}
