/*
 * Shows one picture at full size: it reads the index and picture list from the intent, titles the
 * header position over count (index 2 of 5 pictures shows 3/5), and loads the full-size URL built
 * from the httpUtils host through the shared BitmapManager.
 */
package cn.com.belterix.clover.view;

import android.os.Bundle;
import android.widget.ImageView;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.common.BeanFactoryProxy;
import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.clover.widget.HeaderView;

import com.media.FoxBitmap;
import com.tools.HttpUtils;
import com.torrevio.view.BaseActivity;

import java.util.List;

/**
 * 大图显示一张图片，标题为“第几张/共几张”
 */
public class PictureView extends BaseActivity {

	public static final String EXTRA_INDEX = "index";
	public static final String EXTRA_PICTURES = "pictures";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_picture);
		// A missing index shows the first picture; the index must be below the list size or get
		// throws.
		int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
		List<FoxBitmap> pictures = (List<FoxBitmap>) getIntent().getSerializableExtra(EXTRA_PICTURES);
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(savedInstanceState);
		headerView.setTitle((index + 1) + "/" + pictures.size());
		String host = ((HttpUtils) BeanFactoryProxy.getBean("httpUtils")).getHost();
		AppContext.getInstance().getBitmapManager().displayImage(Constants.buildPictureUrl(host, pictures.get(index)),
				(ImageView) findViewById(R.id.picture_view));
	}
}
