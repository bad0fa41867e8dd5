/*
 * Draws an image scaled to the view's width, with the text wrapped and centred below it, into an
 * offscreen bitmap. onSizeChanged rebuilds that bitmap each time the view's size changes, and
 * onDraw only copies it to the screen, so nothing is drawn until a size has been assigned.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import au.com.welvavan.evie.Models.BitmapLoader;
import au.com.welvavan.holyrosary.R;

public class ImageTextView extends View
{
	String text;
	String imageUrl;
	int cornerRadius;
	Paint paint;
	/**
	 * Holds the finished image and text at the current view size; it is replaced on every size
	 * change.
	 */
	Bitmap buffer;
	int textColor;
	
	public ImageTextView(Context context, String text, String imageUrl, int cornerRadius, int textColor)
	{
		super(context);
		this.text = text;
		this.imageUrl = imageUrl;
		this.cornerRadius = cornerRadius;
		this.textColor = textColor;
		
		// The text also serves as the accessibility description.
		this.setContentDescription(text);
	}

	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Rendering here rather than in onDraw means loading and scaling run only when the width
		// or height changes.
		renderBitmap();
	}
	
	
	private void renderBitmap()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
			
		// The old buffer is recycled before a new one is allocated, so its pixels are freed at
		// once instead of waiting for garbage collection.
		if (this.buffer != null) {
	    	this.buffer.recycle();
	    	this.buffer = null;
	    }

		this.buffer = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(this.buffer);
		
		Bitmap image = BitmapLoader.load(this.getContext(), this.imageUrl);
		if (image == null) {
			image = BitmapFactory.decodeResource(getResources(),
						R.drawable.mi_default);
		}
			

		// The height keeps the image's aspect ratio at the view's width; for example, a 200x100
		// image in a 400px view gives ratio 2.0 and height 200, and the text starts below that.
		float ratio = (float)this.getWidth() / (float)image.getWidth();
	    int height = (int)(ratio * image.getHeight());
	    
	    if (this.cornerRadius != 0) {
    		image = BitmapLoader.roundCorners(image, this.cornerRadius);
	    }
		
		if (image != null) {
			canvas.drawBitmap(image, null, new RectF(0, 0, this.getWidth(), height), paint);
			// Only the buffer is kept, so the source image is recycled straight after drawing.
			image.recycle();
		}
		
		canvas.save();
		canvas.translate(0, height);
	    TextPaint textPaint = new TextPaint();
	    textPaint.setColor(textColor);
	    // The text size is 15% of the view width, for example 60px in a 400px view.
	    textPaint.setTextSize(this.getWidth() * 0.15f);
	    textPaint.setAntiAlias(true);

		StaticLayout sl = new StaticLayout(this.text, textPaint,
				this.getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);
		sl.draw(canvas);
		
	    canvas.restore();

	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
	    // The buffer stays null until the first size change.
	    if (buffer != null) {
	    	canvas.drawBitmap(buffer, 0.0f, 0.0f, paint);
	    }
	}
}
