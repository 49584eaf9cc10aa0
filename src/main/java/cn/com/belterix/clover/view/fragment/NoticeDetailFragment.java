/*
 * Shows one notice in full. It loads the notice by id in a background task, then fills in the
 * title, sender, date, read count, text, pictures, voice clip, attachments and receipt button from
 * the result. The notice item arrives serialized in the arguments from newInstance and is read in
 * onCreate, which also fetches shared services and registers download listeners on
 * MediaDownloadManager. Download callbacks post codes to NoticeHandler, which applies progress and
 * completion on the handler's thread; currFileLength and currFileTotalLength are shared between
 * those listeners and the handler. updateDetailView must set activeTweetItem before its update
 * helpers run, because they all read it.
 */
package cn.com.belterix.clover.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.AlbumConnectException;
import cn.com.belterix.clover.album.api.NoticeApiImpl;
import cn.com.belterix.clover.album.model.SuccessMessageModel;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.common.MsgObservable;
import cn.com.belterix.clover.common.gallery.GalleryType;
import cn.com.belterix.clover.manager.MediaDownloadManager;
import cn.com.belterix.clover.manager.dto.TweetDTO;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.media.FleafMediaPlayer;
import cn.com.belterix.clover.model.ContactItem;
import cn.com.belterix.clover.model.TweetItem;
import cn.com.belterix.clover.view.NoticeClassList;
import cn.com.belterix.clover.view.NoticeDetailView;
import cn.com.belterix.clover.view.TweetNoticeView;
import cn.com.belterix.clover.widget.CopyPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.LinkTextView;
import cn.com.belterix.clover.widget.TweetPlayView;
import cn.com.belterix.tweet.entity.Attachment;
import cn.com.belterix.tweet.service.TweetService;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;
import com.media.FoxAudio;
import com.media.FoxBitmap;
import com.media.FoxMedia;
import com.tools.FileUtils;
import com.tools.HttpUtils;
import com.tools.ImageSpanUtils;
import com.utils.BitmapManager;
import com.utils.CollectionUtils;
import com.utils.DateUtils;
import com.utils.StringUtils;
import com.widget.GoogleGallery;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Message codes handled by NoticeHandler. They must stay distinct from each other and from any
 * other code posted to mHandler.
 */
public class NoticeDetailFragment extends BaseFragment  {
    
	public static final int VIEW_STATE_VOICE_DOWNLOAD_SUCCESS = 10;
	/**
	 * The value 41 marks a finished non-audio download and 42 asks for the progress panel to be
	 * redrawn. Both are sent from the listeners registered in onCreate.
	 */
	public static final int VIEW_STATE_FILE_DOWNLOAD_SUCCESS = 41;
	public static final int VIEW_STATE_FILE_FLUSH_RATE = 42;

	/**
	 * Host activity, assigned in onCreateView. updateDetailView calls its refresh once the notice
	 * has been shown.
	 */
	private NoticeDetailView activity;
	
	/**
	 * id is the key used to load the detail and to send the receipt. noticeId and uid start from
	 * the argument item and are filled from the server response only if still null. mid is the
	 * current host's id.
	 */
	private String id;
	private String noticeId;
	private String uid;
	private String mid;

	@Bind(R.id.item_notice_title) TextView tvTitle;
    @Bind(R.id.item_tweet_username) TextView tvUser;
    @Bind(R.id.item_tweet_publish_date) TextView tvDate;
    @Bind(R.id.item_tweet_picture_gallery) RelativeLayout rlPictureGallery;
    @Bind(R.id.item_tweet_pictures) GoogleGallery ggPictures;
    @Bind(R.id.item_tweet_attachments) LinearLayout llAttachments;
    @Bind(R.id.view_note_publish_voice_record) TweetPlayView vVoice;
    @Bind(R.id.item_tweet_voice) LinearLayout rlVoice;
    @Bind(R.id.item_tweet_words) LinkTextView  noticeContent;
    @Bind(R.id.tv_readcount) TextView tvReadCount;
    @Bind(R.id.notice_type) ImageView noticeType;
    @Bind(R.id.download_box) View vFileDownload;
    @Bind(R.id.widget_attachment_download_cancel) ImageView tvFileDownloadCancel;
    @Bind(R.id.widget_attachment_download_icon) ImageView ivFileDownloadIcon;
    @Bind(R.id.widget_attachment_download_title) TextView tvFileDownloadTitle;
    @Bind(R.id.widget_attachment_download_rate) TextView tvFileDownloadRate;
    @Bind(R.id.widget_attachment_download_pb) ProgressBar pbFileDownload;
    @Bind(R.id.recept_layout) View receptLayout;
    @Bind(R.id.recept_button) Button receptButton;
    @Bind(R.id.view_load_fail) View viewLoadFailed;
	
    ViewSwitcher switcher;
    
	private AppContext appContext;
	HttpUtils httpUtils;
	private BitmapManager bitmapManager;
	private MediaDownloadManager mediaDownloadManager;
	/**
	 * NoticeHandler holds this fragment only through a weak reference. Download messages therefore
	 * do not keep a destroyed fragment reachable.
	 */
	private NoticeHandler mHandler = new NoticeHandler(this);
    private ImageSpanUtils imageSpanUtils;
	private TweetService tweetService;

	private MediaPlayer mediaPlayer;
	private TweetItem activeTweetItem;
	private TweetItem voiceItem;
    private NoticeDeletedCallBack deletedCallBack;

    /**
     * State of the attachment download in progress: the media being fetched, the bytes saved so
     * far and the total reported by the downloader. onFileDownloadSuccess resets all three.
     */
    private FoxMedia currFile;
    private long currFileLength = 0L, currFileTotalLength = 0L;
    TweetItem tweetItem;

	/**
	 * Writes the text "saved of total" and the percentage bar. For example, 512 bytes of 2048
	 * gives 512*100/2048 = 25. The multiplication is done in long, so large files do not overflow
	 * before the division.
	 */
	private void flushDownloadRate() {
        String strTotal=FileUtils.formatFileSize(currFileTotalLength);
        String strCurr=FileUtils.formatFileSize(currFileLength);
        tvFileDownloadRate.setText(getString(R.string.file_download_length, strCurr, strTotal));
        int progress=0;
        // A total of 0 means the downloader has not reported a length yet. The bar stays at 0
        // rather than dividing by zero.
        if(currFileTotalLength>0) {
            progress=(int) (currFileLength*100/currFileTotalLength);
        }
        pbFileDownload.setProgress(progress);
    }

    /**
     * Runs from NoticeHandler when a non-audio download finishes. It tries to open the file with
     * the system viewer, and a missing file or missing viewer app each show their own warning.
     */
    private void onFileDownloadSuccess(FoxMedia file) {
        FoxToast.showToast(getActivity(), getString(R.string.file_download_success , file.getFileName()), Toast.LENGTH_SHORT);
        try {
			FileUtils.openFile(file.getUri(),appContext);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(appContext, R.string.ex_file_not_found, Toast.LENGTH_SHORT);
		}catch(ActivityNotFoundException e){
			FoxToast.showWarning(appContext, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
        // Clears the counters so the next download starts from 0. onFileSaving adds to
        // currFileLength and would otherwise continue from the old total.
        currFile = null;
        currFileLength = 0L;
        currFileTotalLength = 0L;
        vFileDownload.setVisibility(View.GONE);
    }

    @Override
	public View onCreateView(BaseLayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent. The ViewSwitcher in it starts on its first child,
		// and the load callbacks move it to the second.
		View view = inflater.inflate(R.layout.item_notice_detail, null);
		switcher = (ViewSwitcher) view.findViewById(R.id.view_switcher);
		// Starts the network load at once. Its result is applied later through the task listener,
		// which calls switcher.showNext.
		loadNoticeDetail();
		activity=(NoticeDetailView) getActivity();
		vVoice.setDeleteActionVis(false);
		return view;
	}
	/**
	 * The item travels serialized in the arguments under "tweet_item", and onCreate reads it back.
	 * The delete callback is kept only in a field, not in the bundle.
	 */
	public static NoticeDetailFragment newInstance(TweetItem item, NoticeDeletedCallBack deletecallBack) {
		NoticeDetailFragment f = new NoticeDetailFragment();
	    f.setDeletedCallBack(deletecallBack);
	    Bundle args = new Bundle();
	    args.putSerializable("tweet_item", item);
	    f.setArguments(args);	
	    return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Services come from the application singleton and the bean factory. httpUtils supplies
		// the host used later to build file and thumbnail URLs.
		appContext = AppContext.getInstance();
		httpUtils = (HttpUtils) BeanFactoryProxy.getBean("httpUtils");
		tweetService = (TweetService) BeanFactoryProxy.getBean("tweetService");
		bitmapManager=appContext.getBitmapManager();
		mediaDownloadManager = MediaDownloadManager.getInstance(getActivity());
		// The media download listener turns each finished download into a handler message: code 10
		// for a FoxAudio, 41 for anything else, with the media as msg.obj.
		mediaDownloadManager.setOnMediaDownloadListener(new MediaDownloadManager.OnMediaDownloadListener<FoxMedia>() {

            @Override
            public void onMediaDownloaded(FoxMedia foxMedia) {
                Message msg = new Message();
                if (foxMedia instanceof FoxAudio) {
                    msg.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
                } else {
                    msg.what = VIEW_STATE_FILE_DOWNLOAD_SUCCESS;
                }
                msg.obj = foxMedia;
                mHandler.sendMessage(msg);
            }

            // When the file is already on disk, no download runs. The progress panel is hidden,
            // audio is reported as downloaded, and any other file is opened directly; any failure
            // to open it shows the cannot-open warning.
            @Override
            public void onMediaAlreadyExist(FoxMedia foxMedia) {
                hideDownloadView();
                if (foxMedia instanceof FoxAudio) {
                    Message msg = new Message();
                    msg.what = VIEW_STATE_VOICE_DOWNLOAD_SUCCESS;
                    msg.obj = foxMedia;
                    mHandler.sendMessage(msg);
                } else {
                    try {
                        FileUtils.openFile(foxMedia.getUri(), appContext);
                    } catch (Exception e) {
                        FoxToast.showWarning(getActivity(), R.string.ex_file_not_open, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        // The download listener records the total length before saving begins. The save listener
        // is then chained on the same manager.
        mediaDownloadManager.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
            
            @Override
            public void onFileDownloading(long totalLength) {
                currFileTotalLength=totalLength;
            }
        }).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
            
            @Override
            public void onFileSaving(long savingLength) {
                // Each saved chunk adds its length to the running count. A redraw message is
                // posted so the panel is updated through NoticeHandler rather than here.
                currFileLength+=savingLength;
                mHandler.sendEmptyMessage(VIEW_STATE_FILE_FLUSH_RATE);
            }
        });
		imageSpanUtils = new ImageSpanUtils();
		// The argument item fills id, noticeId and uid. loadNoticeDetail reads id when the view is
		// created, so onCreate must have run first.
		tweetItem = (TweetItem) getArguments().get("tweet_item");
		id = tweetItem.getId();
		noticeId = tweetItem.getNoticeId();
		uid = tweetItem.getUid();
		mid = appContext.getHost().getId();
	}

	@Override
    public void onResume() {
        super.onResume();
    }
	
	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tweetItem is null until onCreate has read the arguments, so calls made before that are
        // skipped. Once the page is visible, the item's read status is set to 2.
        if (isVisibleToUser && tweetItem!=null) {
            tweetItem.setReadStatus(2);
        }
    }
	/**
	 * Resets the rate text to zero and hides the panel without touching the download counters.
	 */
	private void hideDownloadView() {
	    tvFileDownloadRate.setText(appContext.getString(R.string.file_download_length, "0B", "0B"));
        vFileDownload.setVisibility(View.GONE);
	}

	private void initDetailView(TweetItem item) {
	    String noticeDate = DateUtils.getDateToStr(item.getCreateDate().getTime());
	    // Every occurrence of the literal text " 说" is removed from the owner name before it is
	    // shown.
	    String user = item.getOwenerName().replaceAll(" 说", "");
	    String noticeTitle = item.getTitle();
	    int readCount = item.getReadCount();
	    int notReadCount = item.getNotReadCount();
	    // Total recipients are read plus unread. With 12 read and 8 unread, the read_statics
	    // string gets the arguments 12 and 20.
	    int count = readCount + notReadCount;

	    tvDate.setText(noticeDate);
	    tvTitle.setText(noticeTitle);
	    tvTitle.setOnLongClickListener(copyLongClickListener);
	    noticeContent.setOnLongClickListener(copyLongClickListener);
	    noticeContent.setLinkClickListener(linkListener);
	    tvUser.setText(user);
	    // A notice not yet sent shows its date in red and hides the read count. A sent notice uses
	    // the brief colour and shows the count.
	    if (!item.isHasSent()) {
	        tvDate.setTextColor(Color.RED);
	        tvReadCount.setVisibility(View.GONE);
	    } else {
	        tvDate.setTextColor(appContext.getResources().getColor(R.color.brief));
	        tvReadCount.setVisibility(View.VISIBLE);
	    }
	    tvReadCount.setText(getResources().getString(R.string.read_statics, readCount, count));

	    tvReadCount.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	            ContactItem host = AppContext.getInstance().getHost();
	            // students and parents cannot view the read statistics
	            if (!host.isStudent() && !host.isParent()) {
	                // An empty noticeId opens the class list keyed by id. Otherwise the per-notice
	                // view opens keyed by noticeId and uid.
	                if (StringUtils.isEmpty(noticeId)) {
	                    goNoticeClassView();
	                } else {
	                    goNoticeView();
	                }
	            }
	        }
	    });
	    // The badge is chosen from the type of the argument item, tweetItem, not the loaded item.
	    // Any value other than "school" gets the class badge.
	    if ("school".equals(tweetItem.getType())) {
	        noticeType.setImageResource(R.drawable.notice_school);
	    } else {
	        noticeType.setImageResource(R.drawable.notice_class);
	    }
	}
	 
	/**
	 * Stops the app-wide player held by AppContext, but only if it is playing. onPause calls this.
	 */
	private  void stopAudio(){
	    if(getMediaPlayerInstance().isPlaying()){
	        getMediaPlayerInstance().stop();
	    }
	}
	
	private FleafMediaPlayer<TweetItem> getMediaPlayerInstance(){
	    return AppContext.getInstance().getOpenMediaPlayer();
	}
	/**
	 * Passes noticeId and uid under the keys NOTICEID and UID to TweetNoticeView.
	 */
	private void goNoticeView() {
	    Intent intent = new Intent();
	    Bundle b = new Bundle();
	    b.putString("NOTICEID", noticeId);
	    b.putString("UID", uid);
	    intent.putExtras(b);
	    intent.setClass(getActivity(), TweetNoticeView.class);
	    startActivity(intent);  
	}
	/**
	 * Passes id and uid under the lowercase keys id and uid to NoticeClassList.
	 */
	private void goNoticeClassView() {
	    Intent intent = new Intent();
	    Bundle b = new Bundle();
	    b.putString("id", id);
	    b.putString("uid", uid);
	    intent.putExtras(b);
	    intent.setClass(getActivity(), NoticeClassList.class);
	    startActivity(intent);   
	}
	
	/**
	 * The background step fetches the notice JSON by id and parses it with Gson into a TweetDTO. A
	 * failed response or any exception is handed to publishProgress as an AlbumConnectException,
	 * and the step then returns null.
	 */
	private void loadNoticeDetail() {
		BaseTask<Void,TweetItem> mTask = new BaseTask<Void, TweetItem>(){

			@Override
			protected TweetItem doInBackground(Void... params) {
				TweetItem item = null;
				NoticeApiImpl service = new NoticeApiImpl();
				try {
					String result = service.getNoticeDetail(getActivity(), id);
					TweetDTO detail = new Gson().fromJson(result, TweetDTO.class);
					if(!detail.isSuccess()){
						publishProgress(new AlbumConnectException(detail.getMsg()));
					} else {
						// Fills noticeId and uid from the response only when the arguments left
						// them null. Values already present are kept.
						if(noticeId == null){
							noticeId = detail.getNoticeId();
						}
						if(uid == null){
							uid = detail.getUid();
						}
						item = detail.toTweetItem();
					}
				} catch (Exception e) {
					publishProgress(new AlbumConnectException(e.getMessage()));
				}
				return item;
			}
		};
		mTask.setTaskListener(new BaseTask.TaskListener<TweetItem>(){

			@Override
			public void onSucess(TweetItem result) {
				// The result is applied only while the fragment is still attached to an activity.
				if(getActivity()!=null){
				    switcher.showNext();
					updateDetailView(result);
				}
			}

			// The switcher moves past its first child and the load-failed view is shown. An empty
			// message shows no toast.
			@Override
			public void onFailed(AlbumConnectException exception) {
				switcher.showNext();
	            viewLoadFailed.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(exception.getMessage())){
                    // When the trimmed message equals the fixed deleted-notice text, the delete
                    // callback receives the argument item. In that case the warning toast is shown
                    // only if a callback was set.
                    if("通知已经被删除".equals(exception.getMessage().trim())){
                        if(deletedCallBack!=null){
                            deletedCallBack.onDeleted(tweetItem);
                            FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }else{
                        FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
                    }
                }
			}

		});
		mTask.execute();
	}
	
	/**
	 * activeTweetItem is assigned first because every helper below reads it. Empty words hide the
	 * text view instead of setting it.
	 */
	private void updateDetailView(TweetItem item) {
	    activeTweetItem = item;
        if (!TextUtils.isEmpty(item.getWords())){
            noticeContent.setLinkText(imageSpanUtils, item.getWords());
        }else{
            noticeContent.setVisibility(View.GONE);
        }
		initDetailView(item);
		updatePictureView();
		updateVoiceState();
		updateAttachment();
		updateReceipt();
		activity.refresh();
	}

    /**
     * The receipt row applies only when the notice asks for a receipt (getReceipt() == 1) and was
     * not sent by the current host.
     */
    private void updateReceipt() {
        if (activeTweetItem.getReceipt() == 1
                && !activeTweetItem.getUid().equals(AppContext.getInstance().getHost().getId())) {
            // Status 2 shows an already-receipted, disabled button. Status 1 offers a send button.
            // Any other status leaves the row as it is.
            if (activeTweetItem.getReceiptStatus() == 2) {
                receptLayout.setVisibility(View.VISIBLE);
                receptButton.setText(R.string.notice_receipted);
                receptButton.setEnabled(false);
            } else if (activeTweetItem.getReceiptStatus() == 1) {
                receptLayout.setVisibility(View.VISIBLE);
                receptButton.setText(R.string.notice_send_receipt);
                // The button is disabled and its text changed before the request. This stops
                // repeated taps from sending several receipts.
                receptButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        receptButton.setText(R.string.sending);
                        receptButton.setEnabled(false);
                        sendReceipt();
                    }
                });
            }

        }
    }
    /**
     * Calls execute(mid, id), so in the background step params[0] is the host id and params[1] is
     * the notice id. An exception is handed to publishProgress and the step returns null.
     */
    private void sendReceipt() {
        BaseTask<String, SuccessMessageModel> mTask = new BaseTask<String, SuccessMessageModel>(){

            @Override
            protected SuccessMessageModel doInBackground(String... params) {
                SuccessMessageModel model= null;
                try {
                    String result = tweetService.receiptNotification(params[0], params[1], getActivity());
                    model =new Gson().fromJson(result, SuccessMessageModel.class);
                } catch (Exception e) {
                    publishProgress(new AlbumConnectException(e.getMessage()));
                }
                return model;
            }

        };
        mTask.setTaskListener(new BaseTask.TaskListener<SuccessMessageModel>() {
            
            @Override
            public void onSucess(SuccessMessageModel result) {
                // On success, a message with code 16384 and the argument item goes to
                // MsgObservable listeners, and the button stays disabled with its click listener
                // removed. A server refusal shows its message and re-enables the button.
                if(result.isSuccess()){
                    MsgObservable.getInstance().sendMessage(16384, tweetItem);
                    receptButton.setText(R.string.notice_receipted);
                    receptButton.setOnClickListener(null);
                }else{
                    FoxToast.showWarning(getActivity(), result.getMsg(), Toast.LENGTH_SHORT);
                    receptButton.setText(R.string.notice_send_receipt);
                    receptButton.setEnabled(true);
                }
            }
            
            @Override
            public void onFailed(AlbumConnectException exception) {
                // A network failure restores the send label and re-enables the button so the user
                // can try again.
                FoxToast.showWarning(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT);
                receptButton.setText(R.string.notice_send_receipt);
                receptButton.setEnabled(true);
            }
        });
        mTask.execute(mid,id);
    }
	/**
	 * With no attachments the list is hidden. Otherwise one row is built per attachment.
	 */
	private void updateAttachment() {
		List<Attachment> attachments = activeTweetItem.getAttachments();
		if(!CollectionUtils.isEmpty(attachments)){
			llAttachments.setVisibility(View.VISIBLE);
			// Old rows are removed first so that a second call does not add duplicates.
			llAttachments.removeAllViews();
			for(int i=0;i<attachments.size();i++){
				// Only the last row gets no bottom margin. With 3 attachments, rows 0 and 1 get
				// padding_small and row 2 gets 0.
				boolean isLast = i==attachments.size()-1;
				llAttachments.addView(createAttachmentView(attachments.get(i), isLast));
			}
		} else {
			llAttachments.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one attachment row. The icon follows the attachment type, and a type not listed keeps
	 * the layout's default background.
	 */
	private View createAttachmentView(final Attachment attachment, final boolean isLast){
		View convertView = LayoutInflater.from(appContext).
				inflate(R.layout.item_attachment, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_tweet_attachment_icon);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.item_tweet_attachment_title);
        tvTitle.setText(attachment.getText());
        
        if(attachment.getType()==Attachment.Type.LINK){
        	icon.setBackgroundResource(R.drawable.icon_link_green);
        } else if(attachment.getType()==Attachment.Type.DOC){
        	icon.setBackgroundResource(R.drawable.icon_file_doc);
        } else if(attachment.getType()==Attachment.Type.PPT){
        	icon.setBackgroundResource(R.drawable.icon_file_ppt);
        } else if(attachment.getType()==Attachment.Type.XLS){
        	icon.setBackgroundResource(R.drawable.icon_file_xls);
        } else if(attachment.getType()==Attachment.Type.TXT){
        	icon.setBackgroundResource(R.drawable.icon_file_txt);
        } else if(attachment.getType()==Attachment.Type.ZIP){
        	icon.setBackgroundResource(R.drawable.icon_file_rar);
        }
		// Link attachments open in a web view. Every other type starts a download through
		// onFileButtonClicked.
		if(attachment.getType() == Attachment.Type.LINK){
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onLinkButtonClicked(attachment);
				}
			});
		} else {
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onFileButtonClicked(attachment);
				}
			});
		}
		
		// Inflating without a parent leaves no layout params, so new full-width, wrap-height
		// params are created before the margin is set.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.getLayoutParams();
		if(  params==null) {
		    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		if(!isLast){
		    params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.padding_small);
		}else {
		    params.bottomMargin = 0;
		}
		convertView.setLayoutParams(params);
		return convertView;
	}
	
	/**
	 * Sets up currFile as the shared download target, then shows the panel and starts the
	 * download. Progress and completion come back through the listeners registered in onCreate.
	 */
	private void onFileButtonClicked(Attachment file) {
	    currFile = file.toFoxMedia();
        currFile.setFileName(file.getText());
        currFile.setFilePath(Constants.buildFilePath());
        // The download URL is built from the HTTP host and the media's obj field, cast to a
        // String.
        currFile.setUrl(Constants.buildFileUrl(httpUtils.getHost(), (String)currFile.obj));
        showDownloadView(file.getType(),file.getText());
        mediaDownloadManager.download(currFile);
	}
	
	/**
	 * Shows the panel with the icon for the file type. Types not listed keep the current icon, and
	 * the rate text starts at "0B" of "0B".
	 */
	private void showDownloadView(Attachment.Type type,String fileName) {
	    vFileDownload.setVisibility(View.VISIBLE);
	    if (type == Attachment.Type.DOC) {
            ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_doc);
        } else if (type == Attachment.Type.PPT) {
            ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_ppt);
        } else if (type == Attachment.Type.XLS) {
            ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_xls);
        } else if (type == Attachment.Type.TXT) {
            ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_txt);
        } else if (type == Attachment.Type.ZIP) {
            ivFileDownloadIcon.setBackgroundResource(R.drawable.icon_file_rar);
        }
        tvFileDownloadTitle.setText(fileName);
        tvFileDownloadRate.setText(getString(R.string.file_download_length, "0B", "0B"));
	}
	
	private void onLinkButtonClicked(final Attachment link) {
		UIhelper.goToWebView(getActivity(), link.getUrl(), link.getText());
	}
	
	/**
	 * Handles download messages on the looper of the thread that created it. The weak reference
	 * keeps pending messages from holding the fragment.
	 */
	static class NoticeHandler extends Handler { 
		WeakReference<NoticeDetailFragment> reference;
		
		public NoticeHandler(NoticeDetailFragment activity){
			this.reference = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			NoticeDetailFragment activity = reference.get();
			switch (msg.what) {
			case VIEW_STATE_VOICE_DOWNLOAD_SUCCESS:
				// Voice messages without media are ignored. They are also ignored when the loaded
				// notice has no voice clip.
				if(msg.obj == null){
					return;
				}
				FoxAudio audio = (FoxAudio) msg.obj;
				if(audio == null||activity.activeTweetItem==null||activity.activeTweetItem.getVoice()==null){
					return;
				}
				if(activity.activeTweetItem.getVoice().getUrl().equals(audio.getUrl())){
				}
				break;
            // Opens the finished file and resets the download state.
            case VIEW_STATE_FILE_DOWNLOAD_SUCCESS:
                FoxMedia file = (FoxMedia)msg.obj;
                activity.onFileDownloadSuccess(file);
                break;
            // Redraws the text and bar from the shared counters.
            case VIEW_STATE_FILE_FLUSH_RATE:
                activity.flushDownloadRate();
                break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
    /**
     * Shows the voice row only when the loaded notice has a voice clip. This method never hides
     * the row.
     */
    private void updateVoiceState(){
        if(activeTweetItem!=null && activeTweetItem.getVoice()!=null){
            rlVoice.setVisibility(View.VISIBLE);
            // The duration is the clip length times 1000, so a length of 5 becomes 5000.
            activeTweetItem.getVoice().setDuration(activeTweetItem.getVoice().getLength()*1000L);
            // The player view is bound to a new item that holds only the voice clip. onDestroy
            // releases this binding.
            voiceItem=new TweetItem();
            voiceItem.setVoice(activeTweetItem.getVoice());
            vVoice.bindListener(voiceItem);
        }
    }
	/**
	 * Fills the gallery's existing image children in order. With four children and three pictures,
	 * children 0–2 show pictures and child 3 is hidden. The gallery is left unchanged when there
	 * are no pictures.
	 */
	private void updatePictureView() {
		if(!CollectionUtils.isEmpty(activeTweetItem.getPictures())){
			rlPictureGallery.setVisibility(View.VISIBLE);
			for(int i=0;i<ggPictures.getChildCount();i++){
				ImageView view=(ImageView) ggPictures.getChildAt(i);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The child's index is stored as its tag. onPictureItemClick reads it to open the
				// gallery at the same picture.
				view.setTag(i);
				view.setOnClickListener(onPictureItemClick);
				// A single picture goes only in child 0, and the remaining children are hidden.
				if(activeTweetItem.getPictures().size()==1){
					if(i==0){
						view.setVisibility(View.VISIBLE);
						setCacheImage(view,activeTweetItem.getPictures().get(0),false);
					}else{
						view.setVisibility(View.GONE);
					}
					continue;
				}
				if(i<activeTweetItem.getPictures().size()){
					view.setVisibility(View.VISIBLE);
					setCacheImage(view,activeTweetItem.getPictures().get(i),true);
				}else{
					view.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Loads the thumbnail URL built from the HTTP host and the picture into the view through the
	 * shared BitmapManager.
	 */
	private void setCacheImage(ImageView view, FoxBitmap foxBitmap,boolean isThumb) {
		bitmapManager.displayImage(Constants.buildThumbPictureUrl(httpUtils.getHost(), foxBitmap), view);
	}
	private View.OnClickListener onPictureItemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag set in updatePictureView gives the start position in the full-screen gallery
			// of the notice's pictures.
			int pictureIndex = (int) v.getTag();
			UIhelper.showPicInGallery(getActivity(), GalleryType.tweetImages.getType(), pictureIndex, activeTweetItem.getPictures());
		}
	};
	
	@Override
	public void onStop() {
	    super.onStop();
	}
	
	public NoticeDeletedCallBack getDeletedCallBack() {
        return deletedCallBack;
    }
    public void setDeletedCallBack(NoticeDeletedCallBack deletedCallBack) {
        this.deletedCallBack = deletedCallBack;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
	/**
	 * Playback is stopped when the page is paused, so audio does not keep playing after the user
	 * leaves it.
	 */
	@Override
    public void onPause() {
	    super.onPause();
        stopAudio();
    }
	
	/**
	 * Releases the listener that updateVoiceState bound to the voice view.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    vVoice.unbindListener();
	}
	
	 /**
	  * False while the copy popup from a long press is open. Link taps are ignored during that
	  * time, and the flag returns to true when the popup is dismissed.
	  */
	 private boolean isLinkViewClick = true;
	    private LinkTextView.OnLinkClickListener  linkListener = new LinkTextView.OnLinkClickListener(){
	        @Override
	        public boolean onLinkClick(String url) {
	            // The listener always returns true, whether or not it opened the URL.
	            if(isLinkViewClick){
	                UIhelper.loadDateWithUrl(getActivity(), url, url);
	            }
	            return true;
	        }
	    };
	    
	    /**
	     * Long-pressing the title or content opens a copy popup. Copying puts the text returned by
	     * imageSpanUtils.getImageSpan for that view on the clipboard, then closes the popup.
	     */
	    private View.OnLongClickListener copyLongClickListener = new View.OnLongClickListener(){
	        public boolean onLongClick(final View tv) {
	            isLinkViewClick = false;
	            final CopyPopuWindow copyPopuWindow = new CopyPopuWindow(getActivity(), tv);
	            copyPopuWindow.setDismissListener(new CopyPopuWindow.WindowDismissListener() {
	                @Override
	                public void dismiss() {
	                    isLinkViewClick=true;
	                }
	            });
	            copyPopuWindow.setTvOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
	                    clipboardManager.setText(imageSpanUtils.getImageSpan((TextView) tv, false)); 
                        copyPopuWindow.dismiss();                       
	                }
	            });
	            copyPopuWindow.show();
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
	    };
	/**
	 * Called with the argument item when loading reports that the notice has been deleted.
	 */
	public interface NoticeDeletedCallBack {
	    void onDeleted(TweetItem deletedItem);
	}

}
