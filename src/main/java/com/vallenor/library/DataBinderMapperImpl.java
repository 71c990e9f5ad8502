/*
 * Turns an inflated layout's resource id and its root view's tag into the matching ViewDataBinding
 * object, and maps tags back to layout ids. A call to getDataBinder first maps the resource id
 * through INTERNAL_LAYOUT_ID_LOOKUP to a small local id from 1 to 35. It then switches on that id
 * and compares the root view's tag string with the tag or tags expected for that layout before it
 * constructs the binding class. getLayoutId goes the other way, from tag string to resource id,
 * through InnerLayoutIdLookup. All lookup tables are static, filled once in static initializers
 * and only read afterwards, so instances carry no state of their own.
 */
package com.vallenor.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.AboutUsBindingImpl;
import com.vallenor.library.databinding.AlertDetailBindingImpl;
import com.vallenor.library.databinding.AlertItemBindingImpl;
import com.vallenor.library.databinding.BibleBindingImpl;
import com.vallenor.library.databinding.ChurchBindingImpl;
import com.vallenor.library.databinding.DownloadItemBindingImpl;
import com.vallenor.library.databinding.EventDetailBindingImpl;
import com.vallenor.library.databinding.EventDetailItemBindingImpl;
import com.vallenor.library.databinding.EventImageItemBindingImpl;
import com.vallenor.library.databinding.FeaturedContentHorizontalItemTextImpl;
import com.vallenor.library.databinding.GivingtemBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListBindingImpl;
import com.vallenor.library.databinding.HorizontalCardListItemBindingImpl;
import com.vallenor.library.databinding.ItemDetailBindingImpl;
import com.vallenor.library.databinding.ItemImageBindingImpl;
import com.vallenor.library.databinding.ItemImageTitleBindingImpl;
import com.vallenor.library.databinding.NewsFeedItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentCardsItemBindingSmallImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentHorizontalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalBindingImpl;
import com.vallenor.library.databinding.PageLayoutFeaturedContentVerticalItemBindingImpl;
import com.vallenor.library.databinding.PageLayoutListViewBindingImpl;
import com.vallenor.library.databinding.PageLayoutSquareBindingImpl;
import com.vallenor.library.databinding.PageLayoutStackedBindingImpl;
import com.vallenor.library.databinding.PageLayoutThumbnailBindingImpl;
import com.vallenor.library.databinding.PhotosDetailBindingImpl;
import com.vallenor.library.databinding.PodCastDateItemBindingImpl;
import com.vallenor.library.databinding.PodCastDetailBindingImpl;
import com.vallenor.library.databinding.PodcastImageItemBindingImpl;
import com.vallenor.library.databinding.PrayerWallPostDetailBindingImpl;
import com.vallenor.library.databinding.SermonSerieItemBindingImpl;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBindingImpl;
import com.vallenor.library.databinding.StylableGridItemBindingImpl;
import com.vallenor.library.databinding.VideoDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the layouts of this library package. Adding a layout means keeping four places in
 * step: a local id constant, an entry in INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view
 * getDataBinder switch, and a tag entry in InnerLayoutIdLookup. Missing any one of them makes
 * lookups return null or 0, or throw.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not hold.
   * That makes 0 mean "layout not handled here", which getDataBinder tests with localizedLayoutId
   * > 0. Each constant must stay unique and positive.
   */
  private static final int LAYOUT_FRAGMENTABOUTUS = 1;

  private static final int LAYOUT_FRAGMENTALERTDETAIL = 2;

  private static final int LAYOUT_FRAGMENTBIBLE = 3;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 4;

  private static final int LAYOUT_FRAGMENTPHOTOSGRID = 5;

  private static final int LAYOUT_FRAGMENTPODCASTDETAIL = 6;

  private static final int LAYOUT_FRAGMENTPRAYERWALLPOST = 7;

  private static final int LAYOUT_FRAGMENTVIDEODETAIL = 8;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT = 9;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT = 10;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT = 11;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT = 12;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT = 13;

  private static final int LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT = 14;

  private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLIST = 15;

  private static final int LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM = 16;

  private static final int LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT = 17;

  private static final int LAYOUT_GRIDITEMSQUAREPAGELAYOUT = 18;

  private static final int LAYOUT_GRIDITEMSTACKEDPAGELAYOUT = 19;

  private static final int LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT = 20;

  private static final int LAYOUT_LISTITEMALERT = 21;

  private static final int LAYOUT_LISTITEMDOWNLOADITEMLAYOUT = 22;

  private static final int LAYOUT_LISTITEMEVENTDATE = 23;

  private static final int LAYOUT_LISTITEMEVENTIMAGE = 24;

  private static final int LAYOUT_LISTITEMGENERICDATE = 25;

  private static final int LAYOUT_LISTITEMGENERICGRID = 26;

  private static final int LAYOUT_LISTITEMGENERICIMAGE = 27;

  private static final int LAYOUT_LISTITEMGENERICIMAGETITLE = 28;

  private static final int LAYOUT_LISTITEMGIVING = 29;

  private static final int LAYOUT_LISTITEMNEWSFEED = 30;

  private static final int LAYOUT_LISTITEMPODCASTDATE = 31;

  private static final int LAYOUT_LISTITEMPODCASTIMAGE = 32;

  private static final int LAYOUT_LISTITEMSEARCH = 33;

  private static final int LAYOUT_LISTITEMSERMONSERIE = 34;

  private static final int LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED = 35;

  /**
   * Keyed by R.layout resource ids and valued by the local constants above. The initial capacity
   * of 35 equals the number of entries put below, and the array grows if more are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Each put links one layout resource to its local id. The switch in getDataBinder relies on
    // every value stored here having its own case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_us, LAYOUT_FRAGMENTABOUTUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alert_detail, LAYOUT_FRAGMENTALERTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bible, LAYOUT_FRAGMENTBIBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_photos_grid, LAYOUT_FRAGMENTPHOTOSGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_podcast_detail, LAYOUT_FRAGMENTPODCASTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prayerwall_post, LAYOUT_FRAGMENTPRAYERWALLPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_video_detail, LAYOUT_FRAGMENTVIDEODETAIL);
    // This layout has one resource id but two tag variants, "layout/" and "layout-small/". Both
    // resolve to the same local id 9, and the tag later picks between them.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_card_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_cards_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_horizontal_text_layout, LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_item_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_featuredcontent_vertical_page_layout, LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list, LAYOUT_GRIDITEMHORIZONTALCARDSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_horizontal_cards_list_item, LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_listview_page_layout, LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_square_page_layout, LAYOUT_GRIDITEMSQUAREPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_stacked_page_layout, LAYOUT_GRIDITEMSTACKEDPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.griditem_thumbnail_page_layout, LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_alert, LAYOUT_LISTITEMALERT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_download_item_layout, LAYOUT_LISTITEMDOWNLOADITEMLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_date, LAYOUT_LISTITEMEVENTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_event_image, LAYOUT_LISTITEMEVENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_date, LAYOUT_LISTITEMGENERICDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_grid, LAYOUT_LISTITEMGENERICGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image, LAYOUT_LISTITEMGENERICIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_generic_image_title, LAYOUT_LISTITEMGENERICIMAGETITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_giving, LAYOUT_LISTITEMGIVING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_newsfeed, LAYOUT_LISTITEMNEWSFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_date, LAYOUT_LISTITEMPODCASTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_podcast_image, LAYOUT_LISTITEMPODCASTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_search, LAYOUT_LISTITEMSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_sermon_serie, LAYOUT_LISTITEMSERMONSERIE);
    // The last entry uses local id 35, which fills the range 1..35 with no gaps or duplicates.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_sermonserieslist_lastplayed, LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED);
  }

  /**
   * Reports the mappers this one depends on. The returned list holds exactly one entry, the base
   * adapters mapper from the data binding library, and is sized for it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new dependency instance is created on every call. The list is not cached.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding resource id to its name through InnerBrLookup. SparseArray.get returns null
   * for a missing key, so any id other than 0 yields null. Id 0 yields "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.brNames.get(localId);
  }

  /**
   * Builds the binding for a single-root layout. The result comes in one of three ways. If the
   * layout id is unknown, the local id is 0 and null is returned. If the root view has no tag, a
   * RuntimeException is thrown. If the tag does not equal an expected string for that layout, an
   * IllegalArgumentException is thrown. Otherwise a new binding wrapping the view is returned. For
   * example, R.layout.listitem_alert maps to 21, case 21 expects "layout/listitem_alert_0", and a
   * match returns a new AlertItemBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get gives 0 for a layoutId absent from the table, so unrelated resource ids
    // fall straight through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read from the root view passed in. Comparisons below call equals on the string
      // literal, so a tag that is not a String simply fails to match instead of throwing a
      // ClassCastException.
      final Object tag = view.getTag();
      if(tag == null) {
        // A tagless root view cannot be identified as any variant, so this is treated as a hard
        // error rather than a null result.
        throw new RuntimeException("view must have a tag");
      }
      // There is no default case. All 35 local ids that the table can return have a case here, and
      // every case either returns a binding or throws. So for a mapped id, control never reaches
      // the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTABOUTUS: {
          // The expected tag is the layout directory and name plus the suffix "_0". These strings
          // must match the keys in InnerLayoutIdLookup character for character, or binding fails
          // with the exception below.
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new AboutUsBindingImpl(bindingComponent, view);
          }
          // Reached when the view carries a tag for a different layout or variant than layoutId
          // names. The received tag goes into the message to show which one it was.
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTDETAIL: {
          if ("layout/fragment_alert_detail_0".equals(tag)) {
            return new AlertDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alert_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBIBLE: {
          if ("layout/fragment_bible_0".equals(tag)) {
            return new BibleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bible is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTDETAIL: {
          if ("layout/fragment_event_detail_0".equals(tag)) {
            return new EventDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPHOTOSGRID: {
          // The binding class is not always named after its layout. Here fragment_photos_grid
          // produces PhotosDetailBindingImpl, so look up the class in this switch rather than
          // inferring it.
          if ("layout/fragment_photos_grid_0".equals(tag)) {
            return new PhotosDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_photos_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAIL: {
          if ("layout/fragment_podcast_detail_0".equals(tag)) {
            return new PodCastDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRAYERWALLPOST: {
          if ("layout/fragment_prayerwall_post_0".equals(tag)) {
            return new PrayerWallPostDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prayerwall_post is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEODETAIL: {
          if ("layout/fragment_video_detail_0".equals(tag)) {
            return new VideoDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_detail is invalid. Received: " + tag);
        }
        // This case accepts two tags, one per resource directory variant. The "layout/" tag builds
        // PageLayoutFeaturedContentCardsItemBindingImpl and the "layout-small/" tag builds the
        // ...BindingSmallImpl class. The two strings differ, so at most one check can match and
        // their order does not affect the result. Any other tag falls through to the throw.
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingImpl(bindingComponent, view);
          }
          // The "layout-small/" prefix is the tag for the copy of this layout from the
          // small-screen resource directory, which has its own binding class.
          if ("layout-small/griditem_featuredcontent_card_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsItemBindingSmallImpl(bindingComponent, view);
          }
          // Thrown when the tag matches neither variant, for example a tag belonging to some other
          // layout that was paired with this layout id.
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_card_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTCARDSPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_cards_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentCardsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_cards_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_horizontal_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentHorizontalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTHORIZONTALTEXTLAYOUT: {
          if ("layout/griditem_featuredcontent_horizontal_text_layout_0".equals(tag)) {
            // Another case where class and layout names differ.
            // griditem_featuredcontent_horizontal_text_layout produces
            // FeaturedContentHorizontalItemTextImpl.
            return new FeaturedContentHorizontalItemTextImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_horizontal_text_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALITEMLAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_item_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMFEATUREDCONTENTVERTICALPAGELAYOUT: {
          if ("layout/griditem_featuredcontent_vertical_page_layout_0".equals(tag)) {
            return new PageLayoutFeaturedContentVerticalBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_featuredcontent_vertical_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMHORIZONTALCARDSLIST: {
          if ("layout/griditem_horizontal_cards_list_0".equals(tag)) {
            return new HorizontalCardListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMHORIZONTALCARDSLISTITEM: {
          if ("layout/griditem_horizontal_cards_list_item_0".equals(tag)) {
            return new HorizontalCardListItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_horizontal_cards_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMLISTVIEWPAGELAYOUT: {
          if ("layout/griditem_listview_page_layout_0".equals(tag)) {
            return new PageLayoutListViewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_listview_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSQUAREPAGELAYOUT: {
          if ("layout/griditem_square_page_layout_0".equals(tag)) {
            return new PageLayoutSquareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_square_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMSTACKEDPAGELAYOUT: {
          if ("layout/griditem_stacked_page_layout_0".equals(tag)) {
            return new PageLayoutStackedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_stacked_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_GRIDITEMTHUMBNAILPAGELAYOUT: {
          if ("layout/griditem_thumbnail_page_layout_0".equals(tag)) {
            return new PageLayoutThumbnailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for griditem_thumbnail_page_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMALERT: {
          if ("layout/listitem_alert_0".equals(tag)) {
            return new AlertItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDOWNLOADITEMLAYOUT: {
          if ("layout/listitem_download_item_layout_0".equals(tag)) {
            return new DownloadItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_download_item_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTDATE: {
          if ("layout/listitem_event_date_0".equals(tag)) {
            // listitem_event_date produces EventDetailItemBindingImpl, and listitem_generic_date
            // below produces ItemDetailBindingImpl. Keep this in mind when tracing a binding class
            // back to its XML.
            return new EventDetailItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMEVENTIMAGE: {
          if ("layout/listitem_event_image_0".equals(tag)) {
            return new EventImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_event_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICDATE: {
          if ("layout/listitem_generic_date_0".equals(tag)) {
            return new ItemDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICGRID: {
          if ("layout/listitem_generic_grid_0".equals(tag)) {
            return new StylableGridItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGE: {
          if ("layout/listitem_generic_image_0".equals(tag)) {
            return new ItemImageBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGENERICIMAGETITLE: {
          if ("layout/listitem_generic_image_title_0".equals(tag)) {
            return new ItemImageTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_generic_image_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVING: {
          if ("layout/listitem_giving_0".equals(tag)) {
            // listitem_giving produces the class spelled GivingtemBindingImpl. Refer to it exactly
            // as written.
            return new GivingtemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNEWSFEED: {
          if ("layout/listitem_newsfeed_0".equals(tag)) {
            return new NewsFeedItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_newsfeed is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPODCASTDATE: {
          if ("layout/listitem_podcast_date_0".equals(tag)) {
            return new PodCastDateItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_podcast_date is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPODCASTIMAGE: {
          if ("layout/listitem_podcast_image_0".equals(tag)) {
            return new PodcastImageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_podcast_image is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSEARCH: {
          if ("layout/listitem_search_0".equals(tag)) {
            // listitem_search produces ChurchBindingImpl, so the class name does not follow the
            // layout name.
            return new ChurchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSERMONSERIE: {
          if ("layout/listitem_sermon_serie_0".equals(tag)) {
            return new SermonSerieItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_sermon_serie is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSERMONSERIESLISTLASTPLAYED: {
          if ("layout/listitem_sermonserieslist_lastplayed_0".equals(tag)) {
            return new SermonSeriesListLastPlayedBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_sermonserieslist_lastplayed is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. The null result means this
    // mapper has no binding for that layout.
    return null;
  }

  /**
   * Variant for layouts whose root is several views. Null or empty arrays return null before any
   * lookup.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // This guard runs before views[0] is read below, so an empty array cannot cause an
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // The id is resolved through the same table as the single-view method, so the same
    // 0-means-unknown rule applies.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected, and it must be non-null or a RuntimeException is
      // thrown.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no cases. So even for a known layout id with a tagged first view,
      // execution continues to the final return and yields null.
      switch(localizedLayoutId) {
      }
    }
    // Every path that does not throw ends here with null.
    return null;
  }

  /**
   * Maps a view tag string back to its layout resource id. It returns 0 both for a null tag and
   * for a tag not in the table, so callers cannot tell those two cases apart.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first, so InnerLayoutIdLookup is not touched and its class is not
    // initialised for a null tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout-small/griditem_featuredcontent_card_item_layout_0" returns
    // R.layout.griditem_featuredcontent_card_item_layout. That is the same value as the "layout/"
    // variant, because both tags name one resource.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByTag.get(tag);
    // The Integer is unboxed only after the null test, which avoids a NullPointerException for
    // unknown tags.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holder class whose static initialiser runs on first access, as Java class initialisation
   * works. The map is therefore built only when getLayoutId first looks up a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * There are 36 entries for 35 layouts, because one layout has two tag variants. With HashMap's
     * default 0.75 load factor, a requested capacity of 36 rounds up to a table of 64 with a
     * threshold of 48. All entries therefore fit without a resize.
     */
    static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(36);

    static {
      // Each key is a layout directory, a layout name and "_0". The value is the R.layout id that
      // INTERNAL_LAYOUT_ID_LOOKUP also uses as a key, which keeps the two directions consistent.
      layoutIdByTag.put("layout/fragment_about_us_0", com.vallenor.library.R.layout.fragment_about_us);
      layoutIdByTag.put("layout/fragment_alert_detail_0", com.vallenor.library.R.layout.fragment_alert_detail);
      layoutIdByTag.put("layout/fragment_bible_0", com.vallenor.library.R.layout.fragment_bible);
      layoutIdByTag.put("layout/fragment_event_detail_0", com.vallenor.library.R.layout.fragment_event_detail);
      layoutIdByTag.put("layout/fragment_photos_grid_0", com.vallenor.library.R.layout.fragment_photos_grid);
      layoutIdByTag.put("layout/fragment_podcast_detail_0", com.vallenor.library.R.layout.fragment_podcast_detail);
      layoutIdByTag.put("layout/fragment_prayerwall_post_0", com.vallenor.library.R.layout.fragment_prayerwall_post);
      layoutIdByTag.put("layout/fragment_video_detail_0", com.vallenor.library.R.layout.fragment_video_detail);
      layoutIdByTag.put("layout/griditem_featuredcontent_card_item_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_card_item_layout);
      // Second key for the same resource id as the line above. A tag from either directory variant
      // resolves to one layout id.
      layoutIdByTag.put("layout-small/griditem_featuredcontent_card_item_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_card_item_layout);
      layoutIdByTag.put("layout/griditem_featuredcontent_cards_page_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_cards_page_layout);
      layoutIdByTag.put("layout/griditem_featuredcontent_horizontal_page_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_horizontal_page_layout);
      layoutIdByTag.put("layout/griditem_featuredcontent_horizontal_text_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_horizontal_text_layout);
      layoutIdByTag.put("layout/griditem_featuredcontent_vertical_item_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_vertical_item_layout);
      layoutIdByTag.put("layout/griditem_featuredcontent_vertical_page_layout_0", com.vallenor.library.R.layout.griditem_featuredcontent_vertical_page_layout);
      layoutIdByTag.put("layout/griditem_horizontal_cards_list_0", com.vallenor.library.R.layout.griditem_horizontal_cards_list);
      layoutIdByTag.put("layout/griditem_horizontal_cards_list_item_0", com.vallenor.library.R.layout.griditem_horizontal_cards_list_item);
      layoutIdByTag.put("layout/griditem_listview_page_layout_0", com.vallenor.library.R.layout.griditem_listview_page_layout);
      layoutIdByTag.put("layout/griditem_square_page_layout_0", com.vallenor.library.R.layout.griditem_square_page_layout);
      layoutIdByTag.put("layout/griditem_stacked_page_layout_0", com.vallenor.library.R.layout.griditem_stacked_page_layout);
      layoutIdByTag.put("layout/griditem_thumbnail_page_layout_0", com.vallenor.library.R.layout.griditem_thumbnail_page_layout);
      layoutIdByTag.put("layout/listitem_alert_0", com.vallenor.library.R.layout.listitem_alert);
      layoutIdByTag.put("layout/listitem_download_item_layout_0", com.vallenor.library.R.layout.listitem_download_item_layout);
      layoutIdByTag.put("layout/listitem_event_date_0", com.vallenor.library.R.layout.listitem_event_date);
      layoutIdByTag.put("layout/listitem_event_image_0", com.vallenor.library.R.layout.listitem_event_image);
      layoutIdByTag.put("layout/listitem_generic_date_0", com.vallenor.library.R.layout.listitem_generic_date);
      layoutIdByTag.put("layout/listitem_generic_grid_0", com.vallenor.library.R.layout.listitem_generic_grid);
      layoutIdByTag.put("layout/listitem_generic_image_0", com.vallenor.library.R.layout.listitem_generic_image);
      layoutIdByTag.put("layout/listitem_generic_image_title_0", com.vallenor.library.R.layout.listitem_generic_image_title);
      layoutIdByTag.put("layout/listitem_giving_0", com.vallenor.library.R.layout.listitem_giving);
      layoutIdByTag.put("layout/listitem_newsfeed_0", com.vallenor.library.R.layout.listitem_newsfeed);
      layoutIdByTag.put("layout/listitem_podcast_date_0", com.vallenor.library.R.layout.listitem_podcast_date);
      layoutIdByTag.put("layout/listitem_podcast_image_0", com.vallenor.library.R.layout.listitem_podcast_image);
      layoutIdByTag.put("layout/listitem_search_0", com.vallenor.library.R.layout.listitem_search);
      layoutIdByTag.put("layout/listitem_sermon_serie_0", com.vallenor.library.R.layout.listitem_sermon_serie);
      layoutIdByTag.put("layout/listitem_sermonserieslist_lastplayed_0", com.vallenor.library.R.layout.listitem_sermonserieslist_lastplayed);
    }
  }

  /**
   * Holds the name for each binding resource id known to this mapper. Like InnerLayoutIdLookup, it
   * is initialised on first use, here from convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry added below.
     */
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      // Only id 0 is named, as "_all". Every other id passed to convertBrIdToString returns null.
      brNames.put(0, "_all");
    }
  }
}
