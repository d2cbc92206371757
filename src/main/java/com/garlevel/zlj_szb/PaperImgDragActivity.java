/*
 * Shows an image file whose path arrives in the imgPath extra, and lets the user pan it with one
 * finger and pinch-zoom it with two. A touch listener keeps a small state machine in mode (NONE,
 * DRAG, ZOOM). On each move it rebuilds the view matrix from savedMatrix, the matrix captured when
 * the gesture began, so changes are applied against the gesture's start rather than piled onto the
 * previous event.
 */
package com.garlevel.zlj_szb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class PaperImgDragActivity extends Activity {
	private static final int NONE = 0;//初始状态
	/** 拖拽 */
	private static final int DRAG = 1;//移动
	/** 缩放 */
	private static final int ZOOM = 2;//缩放
	private ImageView imgView;
	private Bitmap bitmap=null;
	/** 记录当前的拖动状态 */
	private int mode = NONE;

	/** 操作矩阵 */
	private Matrix matrix = new Matrix();
	/** 保存矩阵 */
	private Matrix savedMatrix = new Matrix();
	/** 起始拖动的点 */
	private PointF start = new PointF();
	/** 缩放的中心点 */
	private PointF mid = new PointF();
	/** 两点之间的原始距离 */
	private float oldDist;
	private String imgPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paper_img_drag);
		imgView = (ImageView)findViewById(R.id.image_view);
 		imgPath = getIntent().getStringExtra("imgPath");	
		// Null options decode the file at full size; if the file cannot be decoded, bitmap is
		// null.
		bitmap=BitmapFactory.decodeFile(imgPath, null);

		imgView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				//函数的返回值为boolean值，true代表“消费”（即此事件结束），false代表“不消费”（事件要继续进行）。
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// 主点按下
					case MotionEvent.ACTION_DOWN:
							// Snapshots the matrix so each move can be applied as an offset from
							// this touch-down point rather than from the last event.
							savedMatrix.set(matrix);//将matrix的值赋给savedMatrix
							start.set(event.getX(), event.getY());
							mode = DRAG;
					break;
					// 副点按下
					case MotionEvent.ACTION_POINTER_DOWN:
						oldDist = spacing(event);
						// 如果连续两点距离大于10，则判定为多点模式
						if(oldDist>10f){
							savedMatrix.set(matrix);
							// Zoom pivots on the midpoint of the two fingers as it was when the
							// second finger touched down.
							midPoint(mid,event);
							mode = ZOOM;
						}
					break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
							// Lifting any finger ends the gesture; moves are then ignored until a
							// fresh ACTION_DOWN starts a new drag.
							mode = NONE;
					break;
					// 滑动
					case MotionEvent.ACTION_MOVE:
						if(mode==DRAG){
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX()-start.x, event.getY()-start.y);
						}else if(mode==ZOOM){//多点触控的缩放
							float newDist = spacing(event);
							if(newDist>10f){
								matrix.set(savedMatrix);
								// The scale is relative to the starting spread and is applied to
								// savedMatrix, not compounded, e.g. fingers 100px apart moving to
								// 150px give 1.5.
								float scale = newDist/oldDist;
								matrix.postScale(scale, scale,mid.x,mid.y);
							}
						}
					break;
				}
					// Set after every event, even ignored ones; setImageMatrix affects drawing
					// only when the view's scale type is MATRIX.
					view.setImageMatrix(matrix); //设置变换使用的矩阵数据
					return true;
			}
			/**
			 * 两点之间的距离
			 * @param event
			 * @return
			 */
			private float spacing(MotionEvent event){
				float x = event.getX(0)-event.getX(1);
				float y = event.getY(0)-event.getY(1);
				// Euclidean distance between pointers 0 and 1, e.g. points (0,0) and (30,40) give
				// 50.
				return FloatMath.sqrt(x*x+y*y);
			}
			//取两点的中点
			private void midPoint(PointF point,MotionEvent event)	{
					float x = event.getX(0)+event.getX(1);
					float y = event.getY(0)+event.getY(1);
					point.set(x/2,y/2);
			}
		});
		
		imgView.setImageBitmap(bitmap);
	
		
	}

	
}
