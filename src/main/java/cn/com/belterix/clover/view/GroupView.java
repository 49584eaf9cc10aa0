/*
 * A picker activity that lists the host's contacts sorted by pinyin and returns the tapped
 * contact's name and status to its caller through setResult. On create it reads a cached list
 * stored under a name built from the host id. If nothing is cached, a task on the app executor
 * asks the contact service for relative contacts, caches a non-empty result and posts it to
 * groupHandler. The handler holds the activity only weakly and turns success, error and no-contact
 * messages into UI changes on the thread that created the activity. The refresh button deletes the
 * cache and repeats the server load, and an alphabet bar plus a floating letter card help jump
 * through the list.
 */
package cn.com.belterix.clover.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.sort.PinyinComparator;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.model.ContactItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.clover.widget.SearchListView;
import cn.com.belterix.clover.widget.ViewType;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.lechat.core.entity.Receivers;
import cn.com.belterix.lechat.core.service.ContactService;

import com.torrevio.view.BaseActivity;
import com.media.FoxBitmap;
import com.tools.CacheUtils;
import com.tools.HttpUtils;
import com.utils.BitmapManager;
import com.utils.CollectionUtils;
import com.utils.StringUtils;
import com.widget.QuickAlphabeticBar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupView extends BaseActivity {

	public static final String TAG = "LeChat-GroupView";
	/**
	 * Message codes for groupHandler: success carries the contact list in obj, error carries the
	 * error text in obj, and no-contact carries nothing.
	 */
	public static final int STATE_NO_CONTACT = 3;
	public static final int VIEW_STATE_CONTACTS_LOAD_SUCCESS = 2;
	public static final int VIEW_STATE_CONTACTS_ERROR = 100;

	@Bind(R.id.loading)
	ImageView ivLoading;

	@Bind(R.id.view_group_title_bar)
	LinearLayout llTitle;

	@Bind(R.id.view_group_contact_list)
	SearchListView lvContact;

	@Bind(R.id.view_group_fast_scroller)
	QuickAlphabeticBar qabContact;

	@Bind(R.id.view_group_letter_card)
	TextView tvLetterCard;

	private Animation animLoading;
	private BitmapManager bitmapManager;
	private AppContext appContext;
	private ContactAdapter adtContact;
	public InputMethodManager Input;
	/**
	 * True only while the list is flinging; the scroll listener shows the floating letter card
	 * only in that state.
	 */
	private boolean isLetterCardVisible = false;
	/**
	 * True while a letter on the alphabet bar is pressed, which stops the scroll listener from
	 * hiding or rewriting the card.
	 */
	private boolean isLetterCardShowLetter = false;
	private int contactType = 2;
	private HeaderView headerView;
	private TextView operateTextView;
	private List<ContactItem> contactItems;
	private CacheUtils cacheUtilsForContact;
	private String cacheName;
	private MyHandler groupHandler = new MyHandler(this);
	private HttpUtils httpUtils;
	private ContactService contactService;

	/**
	 * Refresh deletes the cached list before reloading, so that reopening the picker cannot show
	 * the old cache if the new request fails or returns nothing.
	 */
	View.OnClickListener operateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.widget_header_tweet_text_operate: //更新通讯录
					showLoadingView();
					if (cacheUtilsForContact.isExistDataCache(getContactCacheName())) {
						cacheUtilsForContact.deleteCache(getContactCacheName());
					}
					loadRelativeContactsFromServer();
					break;
				default:
					;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_group);

		appContext = (AppContext) getApplication();
		// Collaborators are looked up by bean name, so each cast fails with ClassCastException if
		// a name maps to another type.
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		cacheUtilsForContact = (CacheUtils) BeanFactoryProxy.getBean("cacheUtilsForContact");
		contactService = (ContactService) BeanFactoryProxy.getBean("contactService");
		Input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		bitmapManager = appContext.getBitmapManager();
		lvContact.setApplication(appContext);
		if (lvContact.getSearchViewLayout() != null) {
			lvContact.getSearchViewLayout().setVisibility(View.GONE);
		}
		animLoading = AnimationUtils.loadAnimation(appContext, R.anim.circle);

		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows come first in the list, so positions below getHeaderViewsCount() are
				// ignored and the rest map into contactItems by subtracting that count; with one
				// header, position 3 selects contactItems.get(2).
				if (position > lvContact.getHeaderViewsCount() - 1) {
					ContactItem contactItem = contactItems.get(position - lvContact.getHeaderViewsCount());
					Intent intent = new Intent();
					intent.putExtra("key_contact_name", contactItem.getName());
					intent.putExtra("status", contactItem.getStatus());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		lvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Every scroll state change hides the card, and it is allowed back only in the
					// fling state, unless the alphabet bar currently owns the card.
					if (!isLetterCardShowLetter) {
						tvLetterCard.setVisibility(View.INVISIBLE);
						isLetterCardVisible = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
					if (!isLetterCardShowLetter) {
						if (isLetterCardVisible && !CollectionUtils.isEmpty(contactItems)) {
							// Shows the first character of the top visible contact's name;
							// Math.max keeps the index at 0 while header rows are on screen, so
							// firstVisibleItem 0 with one header reads item 0, not -1.
							tvLetterCard.setText(contactItems.get(Math.max(0, firstVisibleItem - lvContact.getHeaderViewsCount())).getName().substring(0,1));
							tvLetterCard.setVisibility(View.VISIBLE);
						} else if (!isLetterCardVisible) {
							tvLetterCard.setVisibility(View.INVISIBLE);
						}
					}
				}
		});
		qabContact.setOnLetterListener(new QuickAlphabeticBar.OnLetterListener() {
			@Override
			public void onLetterReleased(String letter) {
				isLetterCardShowLetter = false;
				tvLetterCard.setVisibility(View.GONE);
			}
			@Override
			public void onLetterPressed(String letter) {
				isLetterCardShowLetter = true;
				// An empty letter from the bar falls back to the first contact's pinyin initial,
				// which needs contactItems to hold at least one item.
				String letterText = (StringUtils.isEmpty(letter) ? contactItems.get(0).getNameFirstPinYin().toUpperCase() : letter);
				tvLetterCard.setText(letterText);
				tvLetterCard.setVisibility(View.VISIBLE);
			}
		});

		headerView = new HeaderView(this, ViewType.GROUP);
		headerView.onCreate(savedInstanceState);
		operateTextView = headerView.getOperateTextView();
		operateTextView.setVisibility(View.VISIBLE);
		operateTextView.setText(getResources().getString(R.string.view_title_refresh));
		operateTextView.setOnClickListener(operateClickListener);
		// The spinner is shown before loading starts, because even a cache hit is delivered as a
		// posted message that is handled only after onCreate returns.
		showLoadingView();
		loadContacts();
		headerView.setTitle(R.string.view_title_contact);
	}

	/**
	 * The dialog ignores touches outside it, so the only way out is confirming, which finishes
	 * with RESULT_OK and no extras.
	 */
	private void showAlert() {
		final FoxConfirmDialog foxDialog = new FoxConfirmDialog(this, R.string.notice_msg, R.string.no_contacts);
		foxDialog.setCanceledOnTouchOutside(false);
		foxDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				foxDialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
		});
		foxDialog.setPositiveButtonText(R.string.confirm);
		foxDialog.show();
	}

	/**
	 * 停止加载
	 */
	public void stopLoading() {
		// Used by the error and no-contact paths; the list and the alphabet bar are revealed only
		// when there are contacts to show.
		ivLoading.setVisibility(View.GONE);
		ivLoading.clearAnimation();
		if (!CollectionUtils.isEmpty(contactItems)) {
			lvContact.setVisibility(View.VISIBLE);
			qabContact.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built once per activity instance and reused, for example host id 42 gives "cache_42";
	 * refresh deletes and reloads under this same name.
	 */
	private String getContactCacheName() {
		if (cacheName == null) {
			cacheName = "cache_" + appContext.getHost().getId();
		}
		return cacheName;
	}

	private void loadContacts() {
		lvContact.setResultActivity(this, true);
		// A cache hit is posted as the same success message the server path uses, so both paths
		// reach the UI through the handler.
		List<ContactItem> cachedContacts = (List<ContactItem>) cacheUtilsForContact.readObject(getContactCacheName());
		if (cachedContacts != null) {
			groupHandler.obtainMessage(VIEW_STATE_CONTACTS_LOAD_SUCCESS, cachedContacts).sendToTarget();
		} else {
			loadRelativeContactsFromServer();
		}
	}

	private void loadContactsFromServer() {
		appContext.getExecutor().execute(loadContactsTask);
	}

	private Runnable loadContactsTask = new Runnable() {
		@Override
		public void run() {
			Receivers receivers;
			try {
				receivers = contactService.loadContacts(appContext.getHost().getId(),	GroupView.this);
			} catch (HttpException e) {
				sendErrorMessage(e.getMessage());
				return;
			}
			List<ContactItem> items = new ArrayList<ContactItem>();
			if (!CollectionUtils.isEmpty(receivers.getFriend())) {
				items.addAll(receivers.getFriend());
			}
			if (!CollectionUtils.isEmpty(receivers.getClazz())) {
				items.addAll(receivers.getClazz());
			}
			loadContactSuccessUpdateUI(items);
		}
	};

	/**
	 * Posting to the handler moves the UI update off the executor thread that calls this.
	 */
	private void loadContactSuccessUpdateUI(List<ContactItem> items) {
		groupHandler.obtainMessage(VIEW_STATE_CONTACTS_LOAD_SUCCESS, items).sendToTarget();
	}

	/**
	 * Runs on the app executor. An HttpException is turned into an error message and stops the
	 * task before anything is cached.
	 */
	private Runnable loadRelativeContactsTask = new Runnable() {
		@Override
		public void run() {
			List<ContactItem> contacts;
			try {
				contacts = contactService.loadRelativeContacts(appContext.getHost().getId(),	GroupView.this);
			} catch (HttpException e) {
				sendErrorMessage(e.getMessage());
				return;
			}
			// Only a non-empty result is shown and cached; a null or empty one sends
			// STATE_NO_CONTACT and writes no cache, so the next open asks the server again.
			if(!CollectionUtils.isEmpty(contacts)) {
				loadContactSuccessUpdateUI(contacts);
				cacheUtilsForContact.saveObject((Serializable) contacts, getContactCacheName());
			} else {
				groupHandler.sendEmptyMessage(STATE_NO_CONTACT);
			}
		}
	};

	private synchronized void loadRelativeContactsFromServer() {
		// The refresh button stays hidden while a request runs and is shown again by
		// showContactList or after an error.
		operateTextView.setVisibility(View.GONE);
		// The service call runs on the app executor, not on the caller's thread.
		appContext.getExecutor().execute(loadRelativeContactsTask);
	}

	/**
	 * The weak reference keeps pending messages from holding a finished activity; once it has been
	 * collected, messages are dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<GroupView> reference;

		public MyHandler(GroupView activity) {
			reference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupView activity = reference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case VIEW_STATE_CONTACTS_LOAD_SUCCESS: //联系人加载完毕
					// A success message without a list is ignored and leaves the view as it is.
					if (msg.obj == null) {
						return;
					}
					// Replaces the list that the adapter, scroll listener and click listener all
					// read.
					activity.contactItems = (List<ContactItem>) msg.obj;
					activity.showContactList();
					break;
				case VIEW_STATE_CONTACTS_ERROR:
					String errorMsg = (String) msg.obj;
					activity.showErrorMessage(errorMsg);
					// The refresh button, hidden when the request started, is shown again so the
					// user can retry.
					activity.operateTextView.setVisibility(View.VISIBLE);
					activity.stopLoading();
					break;
				case STATE_NO_CONTACT :
					activity.stopLoading();
					activity.showAlert();
					break;
				default:
					;
			}
			super.handleMessage(msg);
		}
	}

	private void showContactList() {
		operateTextView.setVisibility(View.VISIBLE);
		ivLoading.clearAnimation();
		ivLoading.setVisibility(View.GONE);
		lvContact.setVisibility(View.VISIBLE);
		qabContact.setVisibility(View.VISIBLE);
		// Sorting must come before the adapter builds its letter index, because that index records
		// the first position of each initial.
		sortContacts();
		// The adapter is created once. On the first load it is attached to the list only when
		// there are contacts; later loads refresh it through notifyDataSetChanged, which rebuilds
		// the index.
		if (adtContact == null) {
			adtContact = new ContactAdapter();
			if(!CollectionUtils.isEmpty(contactItems)) {
				lvContact.setAdapter(adtContact);
				qabContact.setListView(lvContact);
			} else {
				FoxToast.showWarning(GroupView.this, R.string.item_address_book_contact_not_found,
					Toast.LENGTH_SHORT);
			}
		} else {
			if(!CollectionUtils.isEmpty(contactItems)) {
				adtContact.notifyDataSetChanged();
			} else {
				FoxToast.showWarning(GroupView.this, R.string.item_address_book_contact_not_found,
					Toast.LENGTH_SHORT);
			}
		}
		// The header's back button finishes with RESULT_OK and an empty intent, so the caller
		// receives no contact name.
		headerView.getRivBack().setVisibility(View.VISIBLE);
		headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void showLoadingView() {
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(animLoading);
		// List and bar stay hidden until showContactList or stopLoading reveals them.
		lvContact.setVisibility(View.GONE);
		qabContact.setVisibility(View.GONE);
	}

	private void sortContacts() {
		if (!CollectionUtils.isEmpty(contactItems)) {
			PinyinComparator comparator = new PinyinComparator();
			// Sorts contactItems in place with PinyinComparator, so list positions and the letter
			// index follow that order.
			Collections.sort(contactItems, comparator);
		}
	}

	// 向Handler压入异常信息
	private void sendErrorMessage(String errorMsg) {
		Message msg = new Message();
		// Code 100 with the error text in obj; the handler shows it as a toast and re-enables
		// refresh.
		msg.what = VIEW_STATE_CONTACTS_ERROR;
		msg.obj = errorMsg;
		groupHandler.sendMessage(msg);
	}

	// 显示异常信息
	private void showErrorMessage(String message) {
		FoxToast.showException(GroupView.this, message, Toast.LENGTH_SHORT);
	}

	/**
	 * 联系人列表适配器
	 */
	class ContactAdapter extends BaseAdapter {

		/**
		 * The same map instance is handed to qabContact and is cleared and refilled in place on
		 * each rebuild.
		 */
		private HashMap<String, Integer> alphaIndexer = new HashMap<>();

		public ContactAdapter() {
			buildAlphaIndexer();
		}

		@Override
		public void notifyDataSetChanged() {
			// Rebuilt before super notifies, so the bar's map already matches the new list when
			// the rows redraw.
			buildAlphaIndexer();
			super.notifyDataSetChanged();
		}

		/**
		 * Maps each uppercase first-pinyin initial to the position of its first contact; for
		 * initials A, A, B the map is {A=0, B=2}. This relies on contactItems already being
		 * sorted, and the map is rebuilt on every load.
		 */
		private void buildAlphaIndexer() {
			alphaIndexer.clear();
			for (int i = 0; i < contactItems.size(); i++) {
				String indexer = contactItems.get(i).getNameFirstPinYin().toUpperCase();
				if (!alphaIndexer.containsKey(indexer)) {
					alphaIndexer.put(indexer, i);
				}
			}
			qabContact.setAlphaIndexer(alphaIndexer);
		}

		@Override
		public int getCount() {
			return contactItems.size();
		}

		@Override
		public Object getItem(int position) {
			return contactItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change when the list is re-sorted or replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactHolder holder;
			// A new row is inflated and its child views cached in a holder tag; recycled rows
			// reuse that holder instead of calling findViewById again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_address_book_group, null);
				holder = new ContactHolder();
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_address_book_group_item_photo);
				holder.tvMemberCount = (TextView) convertView.findViewById(R.id.item_address_book_group_item_count);
				holder.tvName = (TextView) convertView.findViewById(R.id.item_address_book_group_item_name);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.item_address_book_group_title);
				convertView.setTag(holder);
			} else {
				holder = (ContactHolder) convertView.getTag();
			}

			ContactItem contactItem = contactItems.get(position);
			FoxBitmap photo = contactItem.getPhoto();
			// Rows without a photo clear the R.id.image_url tag as well as setting the default
			// avatar, since a recycled row may still carry a tag from a row that had a photo.
			if (photo != null) {
				bitmapManager.displayAvatarImage(
						Constants.buildAvatarUrl(httpUtils.getHost(), photo.getId()),
						holder.ivPhoto);
			} else {
				holder.ivPhoto.setTag(R.id.image_url, null);
				holder.ivPhoto.setImageResource(R.drawable.contact_avatar);
			}

			// Member count is never used in this picker, so it is hidden on every row, including
			// recycled ones.
			holder.tvMemberCount.setVisibility(View.GONE);
			holder.tvName.setText(contactItem.getName());

			// A section title appears only on the first row of each initial; for initials A, A, B,
			// row 0 shows "A", row 1 hides it and row 2 shows "B".
			if (position >= 1) {
				if (contactItems.get(position).getNameFirstPinYin().equals(
						contactItems.get(position - 1).getNameFirstPinYin())) {
					holder.tvTitle.setVisibility(View.GONE);
				} else {
					holder.tvTitle.setVisibility(View.VISIBLE);
					holder.tvTitle.setText(contactItems.get(position).getNameFirstPinYin().toUpperCase());
				}
			} else {
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle.setText(contactItems.get(position).getNameFirstPinYin().toUpperCase());
			}
			return convertView;
		}

		class ContactHolder {
			public ImageView ivPhoto;
			public TextView tvMemberCount;
			public TextView tvName;
			public TextView tvTitle;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press, not only back, finishes the picker with RESULT_OK and an empty intent.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
		return super.onKeyDown(keyCode, event);
	}

}
