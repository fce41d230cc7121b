/*
 * Full-screen photo pager: reads a list of image paths and a start index from the launching
 * intent, builds one zoomable image view per path, and shows a dot indicator whose highlighted dot
 * follows the selected page. Each view gets its bitmap from a background task that first checks a
 * process-wide cache of soft references keyed by path. On a miss, the task decodes the file,
 * unlocking a locked file to a temporary copy first and deleting that copy afterwards. The pager's
 * no-scroll listener reports true while the current image is scaled away from its start scale. The
 * highlighted dot's index is stored as the pager's tag, which initDot sets and setDot reads and
 * updates.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvifen.equipment.R;
import com.talvifen.equipment.widget.activity.base.BaseActivity;
import com.talvifen.equipment.widget.view.CommonTitle;
import com.talvifen.inspection.ui.customviews.NoScrollViewPager;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.polites.android.GestureImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PhotoGalleryActivity extends BaseActivity {

	private Context mContext;
	private PagerAdapter mAdapter;
	private NoScrollViewPager mViewPager;
	private LayoutInflater mInflater;

	private LinearLayout mModelFigureDots;
	private ImageView[] dots;
	private List<GestureImageView> mViews = new ArrayList<GestureImageView>();
	/**
	 * Page to open first; stays 0 when the intent carries no photoIndex.
	 */
	private int index = 0;
	private ArrayList<String> photoList;
	// 照片缓存机制
	private static HashMap<String, SoftReference<Bitmap>> imageCaches = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Used as both the width and the height bound when decoding, so every image is sized to fit a
	 * square the width of the screen.
	 */
	private int screenWidth;

	@Override
	protected void initView() {
		mContext = this;
		mInflater = getLayoutInflater();
		screenWidth = PublicFunctions.getScreenSize(this).width;

		Intent i = getIntent();
		// setupView iterates photoList, so the intent must carry a photoList extra.
		if (i != null) {
			photoList = (ArrayList<String>) i
					.getSerializableExtra("photoList");
			index = i.getIntExtra("photoIndex", 0);
		}

		setupView();
		// Runs after setupView has filled mViews and notified the adapter. For a start index other
		// than 0 the pager fires onPageSelected, which moves the red dot from page 0 to that
		// index.
		mViewPager.setCurrentItem(index);
	}

	private void setupView() {
		((CommonTitle)this.findViewById(R.id.ct_pv_title)).getLlBack().setOnClickListener(view -> finish());
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mModelFigureDots = (LinearLayout) findViewById(R.id.view_dots);

		mAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// Reporting every page as changed makes each notifyDataSetChanged destroy and
				// re-create the attached pages, so a bitmap set later by the loader is shown.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are the prebuilt views in mViews; the view itself is returned as the page
				// key that isViewFromObject compares against.
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mViews.get(position));
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mViewPager.setOnNoScrollListener(new NoScrollViewPager.NoScrollListener() {

			@Override
			public boolean isNoScroll() {
				int i = mViewPager.getCurrentItem();
				// An out-of-range current item allows paging; otherwise paging is refused only
				// while the image's scaleAdjust differs from its startScale, i.e. while it is
				// zoomed.
				if (i > -1 && i < mViews.size()) {
					GestureImageView imageView = (GestureImageView) mViews
							.get(i);
					if (imageView.scaleAdjust != imageView.startScale) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		});

		for (int i = 0; i < photoList.size(); i++) {
			String path = photoList.get(i);
			GestureImageView gestureImageView = new GestureImageView(mContext);
			// Loading starts before the view is added; the task keeps the view and sets the bitmap
			// on the UI thread when decoding ends.
			showImage(i,gestureImageView);
			mViews.add(gestureImageView);
		}
		mAdapter.notifyDataSetChanged();
		mModelFigureDots.removeAllViews();
		// Dots are built only for two or more photos; with one photo the dot container stays
		// empty.
		if (mViews.size() > 1) {
			initDot(mModelFigureDots);
		}
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_photo_view);
	}

	@Override
	protected void initEvent() {
	}

	/**
	 * Builds one white dot per page, tagged with its page index for the click handler, then marks
	 * dot 0 red and records 0 in the pager tag as the highlighted index.
	 */
	private void initDot(LinearLayout linearLayout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dots = new ImageView[mViews.size()];
		for (int i = 0; i < mViews.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.navigation_page_indicator_white);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					setCurView(index);
					setDot(index);
				}
			});
			imageView.setPadding(10, 15, 10, 15);
			imageView.setTag(i);
			linearLayout.addView(imageView);
			dots[i] = imageView;
		}
		dots[0].setImageResource(R.drawable.navigation_page_indicator_red);
		mViewPager.setTag(0);
	}

	/**
	 * With dots for pages 0–3 and tag 0, setDot(2) turns dot 2 red and dot 0 white, then stores 2.
	 * It returns without change for an out-of-range position or the already-highlighted one.
	 */
	private void setDot(int position) {
		int oldPosition = (Integer) mViewPager.getTag();
		if (position < 0 || position >= mViews.size() || oldPosition == position) {
			return;
		}
		dots[position].setImageResource(R.drawable.navigation_page_indicator_red);
		dots[oldPosition]
				.setImageResource(R.drawable.navigation_page_indicator_white);
		mViewPager.setTag(position);
	}

	private void setCurView(int position) {
		// Ignores indexes outside the page list; the page change then reaches setDot through
		// onPageSelected as well as through the dot's own click handler.
		if (position < 0 || position >= mViews.size()) {
			return;
		}
		mViewPager.setCurrentItem(position);
	}
	
    public void showImage(int i, GestureImageView gestureImageView) {
        final AsyncLoadImage loadImageAsync = new AsyncLoadImage(photoList.get(i), gestureImageView, screenWidth, screenWidth);
        loadImageAsync.execute();
    }

	@Override
	public void onBtnRightClicked(View view) {
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}
	
	//对于lock文件要unlock
	public String getUnlockFilePath(String filePath){
		int mediaTypeIndex = filePath.lastIndexOf('.');
		if (mediaTypeIndex < 0) {
			return null;
		}
		
		String unlockPath;
		if (PublicFunctions.isFileLock(filePath)) {//lock文件要unlock
			String mediaType = filePath.substring(mediaTypeIndex);
			if(!mediaType.contains("."))
				mediaType="."+mediaType;
			mediaType = mediaType.replace("_lock", "");
			String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
			unlockPath = QPIConstants.FILE_DIR + "/" + dateStr + "_unlock"+ mediaType;
			Log.i("path",unlockPath);
			if(PublicFunctions.unlockFile(filePath, unlockPath, "talvifen") ){
				return unlockPath;
			}else{
				return null;
			}
		}else{
			return filePath;
		}
	}
	

	/**
	 * One task per page; it holds the target view and the bounds used when decoding.
	 */
	class AsyncLoadImage extends AsyncTask<Void, Void, Boolean> {
	    private SoftReference<Bitmap> soft;
		private int height;
	    private int width;
	    private String file;
	    private Bitmap bitmap;
	    private String unlockFilePath;
	    private GestureImageView image;

	    public AsyncLoadImage(String file, GestureImageView image, int width, int height) {
	        this.file = file;
	        this.image = image;
	        this.width = width;
	        this.height = height;
	    }

	    @Override
	    protected Boolean doInBackground(Void... params) {
	    	// The cache key is the original path, so a later load of a locked file skips both
	    	// unlocking and decoding.
	    	soft = imageCaches.get(file);
	    	if (soft != null) {
	    		//取出缓存
	    		bitmap = soft.get();
	    	}
	    	
	    	if (bitmap == null) {
				int mediaTypeIndex = file.lastIndexOf('.');
				// Builds the temporary path with the same naming rule as getUnlockFilePath.
				if (PublicFunctions.isFileLock(file)) {//lock文件要unlock
					String mediaType = file.substring(mediaTypeIndex);
					if(!mediaType.contains("."))
						mediaType="."+mediaType;
					mediaType = mediaType.replace("_lock", "");
					String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
					unlockFilePath = QPIConstants.FILE_DIR + "/" + dateStr + "_unlock"+ mediaType;
					PublicFunctions.unlockFile(file, unlockFilePath, "talvifen");
				}else{
					unlockFilePath=file;
				}
				bitmap = PublicFunctions.readBitmapAutoSize(unlockFilePath, width, height);
				// 只删除解锁生成的临时文件
				if (!unlockFilePath.equals(file)) {
					PublicFunctions.deleteFile(new File(unlockFilePath));
				}
				
				//缓存
	            soft = new SoftReference<Bitmap>(bitmap);
	            imageCaches.put(file, soft);
	    	}
	        // The result is not read by onPostExecute.
	        return true;
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
            // Runs on the UI thread; notifying the adapter rebuilds the pages so the new bitmap
            // appears.
            if (image != null) {
                image.setImageBitmap(bitmap);
                mAdapter.notifyDataSetChanged();
            }
	    }
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
}
