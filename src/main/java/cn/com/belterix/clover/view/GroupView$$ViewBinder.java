/*
 * Binds GroupView's loading image, title bar, contact list, fast scroller and letter card from the
 * view_group layout into the target's fields, and clears them on unbind.
 */
package cn.com.belterix.clover.view;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.clover.R;

public class GroupView$$ViewBinder<T extends GroupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // every bound id must be in view_group
    view = finder.findRequiredView(source, R.id.loading, "field 'ivLoading'");
    // castView casts to the field's declared type and fails with the field name if the view has
    // another type.
    target.ivLoading = finder.castView(view, R.id.loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.view_group_title_bar, "field 'llTitle'");
    target.llTitle = finder.castView(view, R.id.view_group_title_bar, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.view_group_contact_list, "field 'lvContact'");
    target.lvContact = finder.castView(view, R.id.view_group_contact_list, "field 'lvContact'");
    view = finder.findRequiredView(source, R.id.view_group_fast_scroller, "field 'qabContact'");
    target.qabContact = finder.castView(view, R.id.view_group_fast_scroller, "field 'qabContact'");
    view = finder.findRequiredView(source, R.id.view_group_letter_card, "field 'tvLetterCard'");
    target.tvLetterCard = finder.castView(view, R.id.view_group_letter_card, "field 'tvLetterCard'");
  }

  /**
   * Nulls each field so the target stops holding views after unbind.
   */
  @Override public void unbind(T target) {
    target.ivLoading = null;
    target.llTitle = null;
    target.lvContact = null;
    target.qabContact = null;
    target.tvLetterCard = null;
  }
}
