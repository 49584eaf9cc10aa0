/*
 * Copies the views of the notice detail layout into the fields of NoticeDetailFragment and later
 * clears them. bind looks up each id in source through the Finder, which requires the view to
 * exist, and then casts it to the field's type. unbind sets the same twenty fields to null. A
 * field added to one method must also be added to the other, or it stays bound after unbind or is
 * never bound. Each quoted description names the target field and is used in the error raised when
 * a view is missing or has the wrong type.
 */
package cn.com.belterix.clover.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.LinkTextView;
import cn.com.belterix.clover.widget.TweetPlayView;

import com.widget.GoogleGallery;

public class NoticeDetailFragment$$ViewBinder<T extends NoticeDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in. Each view is looked up and then cast under the
   * same id, so a missing id or a widget of the wrong type fails during binding rather than later
   * inside the fragment.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for every lookup, so only the field assignment keeps each
    // result.
    view = finder.findRequiredView(source, R.id.item_notice_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.item_notice_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.item_tweet_username, "field 'tvUser'");
    target.tvUser = finder.castView(view, R.id.item_tweet_username, "field 'tvUser'");
    view = finder.findRequiredView(source, R.id.item_tweet_publish_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.item_tweet_publish_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.item_tweet_picture_gallery, "field 'rlPictureGallery'");
    target.rlPictureGallery = finder.castView(view, R.id.item_tweet_picture_gallery, "field 'rlPictureGallery'");
    view = finder.findRequiredView(source, R.id.item_tweet_pictures, "field 'ggPictures'");
    target.ggPictures = finder.castView(view, R.id.item_tweet_pictures, "field 'ggPictures'");
    view = finder.findRequiredView(source, R.id.item_tweet_attachments, "field 'llAttachments'");
    target.llAttachments = finder.castView(view, R.id.item_tweet_attachments, "field 'llAttachments'");
    view = finder.findRequiredView(source, R.id.view_note_publish_voice_record, "field 'vVoice'");
    target.vVoice = finder.castView(view, R.id.view_note_publish_voice_record, "field 'vVoice'");
    view = finder.findRequiredView(source, R.id.item_tweet_voice, "field 'rlVoice'");
    target.rlVoice = finder.castView(view, R.id.item_tweet_voice, "field 'rlVoice'");
    view = finder.findRequiredView(source, R.id.item_tweet_words, "field 'noticeContent'");
    target.noticeContent = finder.castView(view, R.id.item_tweet_words, "field 'noticeContent'");
    view = finder.findRequiredView(source, R.id.tv_readcount, "field 'tvReadCount'");
    target.tvReadCount = finder.castView(view, R.id.tv_readcount, "field 'tvReadCount'");
    view = finder.findRequiredView(source, R.id.notice_type, "field 'noticeType'");
    target.noticeType = finder.castView(view, R.id.notice_type, "field 'noticeType'");
    // vFileDownload is declared as a plain View, so the found view is assigned without a cast.
    // receptLayout and viewLoadFailed below are bound the same way.
    view = finder.findRequiredView(source, R.id.download_box, "field 'vFileDownload'");
    target.vFileDownload = view;
    view = finder.findRequiredView(source, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
    target.tvFileDownloadCancel = finder.castView(view, R.id.widget_attachment_download_cancel, "field 'tvFileDownloadCancel'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    target.ivFileDownloadIcon = finder.castView(view, R.id.widget_attachment_download_icon, "field 'ivFileDownloadIcon'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    target.tvFileDownloadTitle = finder.castView(view, R.id.widget_attachment_download_title, "field 'tvFileDownloadTitle'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    target.tvFileDownloadRate = finder.castView(view, R.id.widget_attachment_download_rate, "field 'tvFileDownloadRate'");
    view = finder.findRequiredView(source, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
    target.pbFileDownload = finder.castView(view, R.id.widget_attachment_download_pb, "field 'pbFileDownload'");
    view = finder.findRequiredView(source, R.id.recept_layout, "field 'receptLayout'");
    target.receptLayout = view;
    view = finder.findRequiredView(source, R.id.recept_button, "field 'receptButton'");
    target.receptButton = finder.castView(view, R.id.recept_button, "field 'receptButton'");
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'viewLoadFailed'");
    target.viewLoadFailed = view;
  }

  /**
   * Drops the fragment's references to the layout's views, in the same order they were bound.
   * After this runs, any of these fields that is read is null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvUser = null;
    target.tvDate = null;
    target.rlPictureGallery = null;
    target.ggPictures = null;
    target.llAttachments = null;
    target.vVoice = null;
    target.rlVoice = null;
    target.noticeContent = null;
    target.tvReadCount = null;
    target.noticeType = null;
    target.vFileDownload = null;
    target.tvFileDownloadCancel = null;
    target.ivFileDownloadIcon = null;
    target.tvFileDownloadTitle = null;
    target.tvFileDownloadRate = null;
    target.pbFileDownload = null;
    target.receptLayout = null;
    target.receptButton = null;
    target.viewLoadFailed = null;
  }
}
