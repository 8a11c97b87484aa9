/*
 * Shows image URLs as a three-column grid of square cells, or as one full-width square when there
 * is a single URL. build compares the new URLs with the last set and rebuilds only when they
 * differ. buildAsNormal arranges the URLs into a rows-by-3 array, which buildNormalInternal turns
 * into row layouts of SimpleDraweeViews. Cell sizes come from the screen width minus paddings read
 * from XML attributes, not from the measured size. All images share the placeholder, the optional
 * failure bitmap and one click listener.
 */
package com.drametro.swift.teacher.biz.album.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.drametro.core.common.utils.CheckUtils;
import android.drametro.core.common.utils.DensityUtils;
import android.drametro.core.common.utils.StringUtils;
import android.drametro.core.content.NetworkImgOprator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.content.ImageOprator;
import com.drametro.swift.teacher.content.LogHelper;

/*
 * @Description 列表的数量为3的网格，可能存在最后一行列数不够的问题。
 */

public class SimpleImageGrid extends LinearLayout {

	/**
	 * A cell holding exactly this marker gets no view and does not advance the click position.
	 */
	public static final String DEPERACATED_STRING = "####DEPERACATED_STRING";

	// 水平和垂直网格间距
	private int mGridSpace;
	// 父布局的left padding 减去
	private int mParentLeftPadding;
	// 父布局的right padding 减去
	private int mParentRightPadding;
	// load failure图片
	private Bitmap mFailureBitmap;
	// 屏幕宽度
	private int mScreenWidth;
	// 占位图片
	private Bitmap mPlaceHolderBitmap;
	// 默认的网格间距设置
	private static final int DEFAULT_GRID_SPACE = 10;
	// 默认的列是3 个
	private static final int DEFAULT_LIMIT_COLUMS = 3;
	// 构建过后的urls
	private String[] mUrls;
	private OnImageClickListener mOnImageClickListener;

	/**
	 * Styleable attributes are read by index: 0 is the grid spacing (default 10dp in pixels), 1
	 * and 2 are the parent's left and right padding to subtract, and 3 is the failure image
	 * resource. A resource id of 0 leaves mFailureBitmap null, so no failure image is set.
	 */
	public SimpleImageGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleImageGrid);
		mGridSpace = (int) typedArray.getDimension(0, DensityUtils.dip2px(getContext(), DEFAULT_GRID_SPACE));
		mParentLeftPadding = (int) typedArray.getDimension(1, 0);
		mParentRightPadding = (int) typedArray.getDimension(2, 0);
		int failure_resoucre_id = typedArray.getResourceId(3, 0);
		if (failure_resoucre_id != 0) {
			mFailureBitmap = BitmapFactory.decodeResource(getResources(), failure_resoucre_id);

		}
		LogHelper.d("SImpleImageGrid", "mFailureBitmap is " + (mFailureBitmap == null ? "null" : "not null"));
		typedArray.recycle();
		// Cell widths are derived from this full screen width, so the grid assumes it spans the
		// screen less the configured paddings.
		mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		mPlaceHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_place_holder_album);
		setOrientation(VERTICAL);
	}

	public void build(String... urls) {
		// A null or empty array, or the same URLs as last time, leaves the existing children
		// untouched.
		if (checkIfNeedBuild(urls)) {
			mUrls = urls;
			// 清理
			if (getChildCount() > 0) {
				removeAllViews();
			}
			// One URL becomes a single large square, and two or more go into the three-column
			// grid.
			if (urls.length == 1) {
				buildAsOne(urls[0]);
			} else {
				buildAsNormal(urls);
			}
		}


	}

	// 正常的显示方式
	private void buildAsNormal(String[] urls) {
		// 图片数量
		int image_counts = urls.length;
		// 完整的行数
		int fullRows = image_counts / DEFAULT_LIMIT_COLUMS;
		// 是否有部分的视图
		int partRow = image_counts % DEFAULT_LIMIT_COLUMS == 0 ? 0 : 1;
		// 按行列排布的url数组
		String[][] fix_arr = new String[fullRows + partRow][DEFAULT_LIMIT_COLUMS];
		// 4张图片按2x2排列
		if (image_counts == 4) {
			// Four images are laid out 2x2 in a 2-by-3 array, and column 2 stays null in both
			// rows, so those cells get no view.
			fix_arr[0][0] = urls[0];
			fix_arr[0][1] = urls[1];
			fix_arr[1][0] = urls[2];
			fix_arr[1][1] = urls[3];
		} else {
			// 按顺序填充数据
			for (int row = 0; row < fix_arr.length; row++) {
				for (int j = 0; j < DEFAULT_LIMIT_COLUMS; j++) {
					// Cells are filled row by row. With 5 URLs the array is 2x3 (one full row plus
					// a partial row), giving [0,1,2] and [3,4,null].
					int index = row * DEFAULT_LIMIT_COLUMS + j;
					// 表示填充完成了
					if (index >= image_counts) {
						break;
					} else {
						fix_arr[row][j] = urls[index];
					}
				}
			}
		}
		buildNormalInternal(fix_arr);
	}

	// 按二维数组构建网格
	private void buildNormalInternal(String[][] urls) {
		if (urls == null || urls.length == 0) {
			return;
		} else if (urls[0] == null || urls[0].length == 0) {
			return;
		}
		// 网格的行数
		int rows = urls.length;
		// 网格的列数
		int colums = urls[0].length;
		//计算每个网格的宽度
		int image_width = (mScreenWidth - mParentLeftPadding - mParentRightPadding - getPaddingLeft() - getPaddingRight() - mGridSpace * (DEFAULT_LIMIT_COLUMS - 1)) / colums;

		// 计算每个网格的高度
		int image_height = image_width;

		// 获取图片的index
		int count = 0;

		// Each cell is a square whose width splits what remains after both paddings and two gaps
		// over the columns. For example, a 1080px screen, no paddings and a 30px gap give (1080 -
		// 60) / 3 = 340px.
		for (int i = 0; i < rows; i++) { // 每一行都是横向的LinearLayout
			final LinearLayout rowLayout = new LinearLayout(getContext());
			LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, image_height);
			// 第一个不需要margin top值，其余的需要
			if (i > 0) {
				// Only rows after the first get a top margin, so gaps fall between rows.
				layoutParams.setMargins(0, mGridSpace, 0, 0);
			}

			rowLayout.setLayoutParams(layoutParams);
			// 开始填充
			for (int j = 0; j < colums; j++) {
				String url = urls[i][j];
				// Null cells add no view, and because cells have fixed widths the row just ends
				// early.
				if (url == null) {
					// 如果url为null，就是不需要处理的区域，这时候不处理即可
				} else if (DEPERACATED_STRING.equals(url)) {
					// 废弃的数据，不显示
				} else {
					// 创建一个需要显示的图片，需要显示
					final int position = count;
					final String urlFinal = url;
					final SimpleDraweeView image = new SimpleDraweeView(getContext());
					LinearLayout.LayoutParams params = new LayoutParams(image_width, image_height);
					// 第一列不需要margin left值，其余的需要
					if (j > 0) {
						// Only the second and later children get a left margin, matching the two
						// gaps subtracted from the width.
						params.setMargins(mGridSpace, 0, 0, 0);
					}
					image.setLayoutParams(params);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					GenericDraweeHierarchyBuilder builder =
							new GenericDraweeHierarchyBuilder(getResources());
					builder.setPlaceholderImage(new BitmapDrawable(getResources(), mPlaceHolderBitmap), ScalingUtils.ScaleType.CENTER_CROP);
					if (mFailureBitmap != null) {
						builder.setFailureImage(new BitmapDrawable(getResources(), mFailureBitmap), ScalingUtils.ScaleType.CENTER_CROP);
					}
					GenericDraweeHierarchy hierarchy = builder.build();
					image.setHierarchy(hierarchy);
					image.setBackgroundResource(R.drawable.image_no_load);
					// count advances only for displayed images, so the click position skips null
					// and marker entries.
					count++;
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnImageClickListener != null) {
								mOnImageClickListener.onImageClick(image, urlFinal, position);
							}
						}
					});
					// Grid cells request the MIDDLE size, while the single image requests LARGE.
					setImageSrc(url, image, NetworkImgOprator.ImageSize.MIDDLE);
					// 添加至行布局中
					rowLayout.addView(image);
				}
			}
			// 将行布局添加至当前的view中
			addView(rowLayout);
		}

	}

	private void setImageSrc(String url, SimpleDraweeView image, NetworkImgOprator.ImageSize size) {
		ImageOprator.setSimpleDraweeViewURI(image, url, size);

	}


	private void buildAsOne(final String url) {
		// 默认使用宽度，正方形
		int width = mScreenWidth - mParentLeftPadding - mParentRightPadding - getPaddingRight() - getPaddingLeft();
		final SimpleDraweeView imageView = new SimpleDraweeView(getContext());
		// The single image is a square whose side is the screen width less the parent and own
		// horizontal paddings.
		imageView.setLayoutParams(new LayoutParams(width, width));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnImageClickListener != null) {
					mOnImageClickListener.onImageClick(imageView, url, 0);
				}
			}
		});
		addView(imageView);

		GenericDraweeHierarchyBuilder builder =
				new GenericDraweeHierarchyBuilder(getResources());
		builder.setPlaceholderImage(new BitmapDrawable(getResources(), mPlaceHolderBitmap), ScalingUtils.ScaleType.CENTER_CROP);
		if (mFailureBitmap != null) {
			builder.setFailureImage(new BitmapDrawable(getResources(), mFailureBitmap), ScalingUtils.ScaleType.CENTER_CROP);
		}
		GenericDraweeHierarchy hierarchy = builder.build();
		imageView.setHierarchy(hierarchy);
		setImageSrc(url, imageView, NetworkImgOprator.ImageSize.LARGE);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setOnImageClickListener(OnImageClickListener l) {
		mOnImageClickListener = l;
	}

	public interface OnImageClickListener {
		public void onImageClick(ImageView imageView, String url, int position);
	}

	private boolean checkIfNeedBuild(String[] urls) {
		boolean needBuild = false;
		if (!CheckUtils.isEmptyArray(urls)) {
			// No earlier build or a different length always triggers a rebuild. Otherwise the URLs
			// are compared pairwise after StringUtils.makeSafe, returning true at the first
			// mismatch.
			if (mUrls == null || mUrls.length != urls.length) {
				return true;
			}
			for (int i = 0; i < mUrls.length; i++) {
				String local = mUrls[i];
				String remote = urls[i];
				if (!StringUtils.makeSafe(local).equals(StringUtils.makeSafe(remote))) {
					return true;
				}
			}
		}
		return needBuild;
	}

	/**
	 * Returns the text "null" for a null or empty array, otherwise each URL followed by " | ".
	 */
	private String printStrs(String[] urls) {
		String rs = "null";
		StringBuffer sb = new StringBuffer();
		if (urls != null) {
			for (String url : urls) {
				sb.append(url + " | ");
			}
		}
		if (sb.length() > 0) {
			rs = sb.toString();
		}

		return rs;
	}

}
