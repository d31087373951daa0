/*
 * Composes Android bitmaps for sharing. coverBitmap and coverText each rescale a background to a
 * target size and return a new ARGB_8888 bitmap with a square image or a bold text line painted on
 * it, so callers can chain them to stack layers. mergedImage builds a fixed 1080x1920 poster from
 * a logo, a product picture, a title, a QR code and a price, saves it as a JPEG under external
 * Pictures and returns its file Uri. getHttpBitmap supplies the downloaded pictures that
 * mergedImage draws.
 */
package com.alratra.lhmall.imageMerge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.alratra.utils.ImageUtil;
import com.alratra.utils.QrCodeUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	public static Bitmap coverBitmap(Bitmap bgBitmap,int bgW,int bgH,Bitmap logoBitmap,int logoWH,int logoX,int logoY) {

		// Any zero size returns the original background untouched and unscaled.
		if(bgW==0||bgH==0||logoWH==0){return bgBitmap;}
		
		Bitmap bitmap = Bitmap.createScaledBitmap(bgBitmap, bgW, bgH, true);
		
		// The logo is forced to a logoWH square, which stretches non-square input, and its
		// top-left corner goes at (logoX, logoY).
		Bitmap mergedBitmap =  Bitmap.createScaledBitmap(logoBitmap, logoWH, logoWH, true);
		
		Bitmap resultBitmap = Bitmap.createBitmap(bgW, bgH,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		// 画背景
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);

		// 画logo
		canvas.drawBitmap(mergedBitmap, logoX, logoY, null);

		canvas.restore();

		return resultBitmap;
	}

	public static Bitmap coverText(Bitmap bgBitmap, int bgW, int bgH,
			String str, int fontSize, int textX, int textY) {
		Bitmap bitmap = Bitmap.createScaledBitmap(bgBitmap, bgW, bgH, true);

		Bitmap resultBitmap = Bitmap.createBitmap(bgW, bgH,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		// 画背景
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);

		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT_BOLD);// 设置粗体
		paint.setTextSize(fontSize);

		Rect bounds = new Rect();
		paint.getTextBounds(str, 0, str.length(), bounds);
		float textW = bounds.width();
		float textH = bounds.height();
		// 画文字
		canvas.drawText(str, textX - textW / 2, textY + textH / 2, paint);

		canvas.restore();

		return resultBitmap;
	}
	
	public static Uri mergedImage(int bgW, int bgH, Bitmap logoImg, Bitmap commodityImg, String url, String titleString, String priceString){
		int resultW = 1080;
		int resultH = 1920;
		Bitmap resultBitmap = Bitmap.createBitmap(resultW, resultH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawRect(0, 0, resultW, resultH, paint);
		// 画背景
		canvas.drawBitmap(resultBitmap, 0, 0, paint);

		int logoW = 240;
		int logoH = 240;
		//画logo
		logoImg = ImageUtil.imageSetSize(logoImg, logoW, logoH);
		Rect rect = new Rect(0, 0, logoW, logoH);
		Rect rect2 = new Rect(85, 0, 325, logoH);
		canvas.drawBitmap(logoImg, rect, rect2, null);
		
		int mergedBitmapResultW = resultW;
		// Scales the product picture to the full 1080 width, keeping its aspect ratio, and centres
		// it vertically; e.g. 800x600 becomes 1080x810 with its top at (1920-810)/2 = 555.
		int mergedBitmapResultH = (int)(1.0f*commodityImg.getHeight()/commodityImg.getWidth()*mergedBitmapResultW);
		Rect mSrcRect = new Rect(0, 0, commodityImg.getWidth(),
				commodityImg.getHeight());
		Rect mDestRect = new Rect(0, (resultH-mergedBitmapResultH)/2, resultW, (resultH-mergedBitmapResultH)/2+mergedBitmapResultH);
		canvas.drawBitmap(commodityImg, mSrcRect, mDestRect, null);// 画商品图

		
		
		
		//文字
		int titleW = resultW-85*2;
		int titleH = 180;
		Bitmap titleBitmap = Bitmap.createBitmap(titleW, titleH, Bitmap.Config.ARGB_8888);
		Canvas titleCanvas = new Canvas(titleBitmap);

		TextPaint tp = new TextPaint();
		tp.setTextSize(55);
		tp.setColor(Color.WHITE);
		tp.setStyle(Paint.Style.FILL);
		tp.setFakeBoldText(true);


		// Wraps the title to 910 px with 1.4x line spacing; lines past the 180 px height fall
		// outside the bitmap. The bitmap is then drawn into a same-sized rect at (85, 220), so it
		// is not rescaled.
		StaticLayout myStaticLayout = new StaticLayout(titleString, tp, titleCanvas.getWidth(),
				Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.0f, false);
		myStaticLayout.draw(titleCanvas);
		titleCanvas.save(Canvas.ALL_SAVE_FLAG);
		titleCanvas.restore();
		
		Rect srcRect3 = new Rect(0, 0, titleBitmap.getWidth(), titleBitmap.getHeight());
		Rect rect3 = new Rect(85, 220, 995, 220+titleH);
		
		canvas.drawBitmap(titleBitmap, srcRect3, rect3, null);
		
		
		
		//二维码
		int qrH = 270;
		int qrW = 270;
		Bitmap qrImg = QrCodeUtil.createQrCode(url, qrH, qrW);
		// Centres the QR code in the band below the product picture: the band midpoint is (960 +
		// H/2 + 1920)/2, minus half of 270. With H = 810 the picture ends at 1365, the midpoint is
		// 1642.5 and the top lands at 1507.
		int qrRightTopY = (int)((1.5*resultH+1.0f*mergedBitmapResultH/2 - 1.0f*qrH)/2);
		Rect srcRect1 = new Rect(0, 0, qrW, qrH);
		Rect rect1 = new Rect(85, qrRightTopY, 85+qrW, qrRightTopY+qrH);
		canvas.drawBitmap(qrImg, srcRect1, rect1, null);
		
		// 画文字
		Paint paint2 = new Paint();
		paint2.setColor(Color.WHITE);
		paint2.setTypeface(Typeface.DEFAULT_BOLD);//设置粗体
		paint2.setTextSize(80);

		String str = "RMB "+priceString;
		
		Rect bounds = new Rect();
		paint2.getTextBounds(str, 0, str.length(), bounds);

		// The price baseline sits 20 px above the QR code's vertical centre, and the caption
		// baseline sits its own height plus 20 px below it, both at x 440, right of the QR code's
		// edge at 355.
		canvas.drawText(str, 440, qrRightTopY+1.0f*qrH/2-20, paint2);
		
		// 画文字
		Paint paint3 = new Paint();
		paint3.setColor(Color.WHITE);
		paint3.setTypeface(Typeface.DEFAULT);
		paint3.setTextSize(40);
		
		String str2 = "长按二维码查看详情";
		
		Rect bounds2 = new Rect();
		paint3.getTextBounds(str2, 0, str2.length(), bounds2);
		float textH2 = bounds2.height();
		
		canvas.drawText(str2, 440, qrRightTopY+1.0f*qrH/2+textH2+20, paint3);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		
		// 保存图片到相册
		String path = Environment.getExternalStorageDirectory() + "/"
				+ Environment.DIRECTORY_PICTURES;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		// A millisecond timestamp name gives each call its own file.
		File savePathFile = new File(file.getPath() + "/"
				+ System.currentTimeMillis() + ".jpg");
		ImageUtil.saveBitmapFile(resultBitmap, savePathFile.getPath());
		
		return Uri.fromFile(savePathFile);
	}

	/**
	 * Returns null when the URL is malformed, the connection or read throws, or the stream cannot
	 * be decoded.
	 */
	public static Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		Bitmap bitmap = null;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;

	}

}
