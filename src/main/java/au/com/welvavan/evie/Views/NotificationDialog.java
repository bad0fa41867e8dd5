/*
 * Shows a notification in a popup, either as text or as an image, with a Close button. When the
 * notification has a target, it also shows an OK button that opens that target through
 * PageNavigator. One constructor loads the notification from a content item and marks the item as
 * seen. The other reuses an existing NotificationInfo, refreshes it and records it as read in
 * AppFiles. Both remove the title bar before bindContent sets a layout, chosen by the notification
 * type.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import au.com.welvavan.evie.Core.ActionCallback;
import au.com.welvavan.evie.Core.PageNavigator;
import au.com.welvavan.evie.Models.AppConstants;
import au.com.welvavan.evie.Models.AppDatabase;
import au.com.welvavan.evie.Models.AppFiles;
import au.com.welvavan.evie.Models.ContentHost;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ServerConfig;
import au.com.welvavan.evie.Models.content.ContentItem;
import au.com.welvavan.evie.Models.content.ItemLoader;
import au.com.welvavan.evie.Models.content.ItemState;
import au.com.welvavan.evie.Models.media.ImageUrlBuilder;
import au.com.welvavan.holyrosary.R;

public class NotificationDialog extends Dialog
{
	private NotificationInfo notificationInfo;
	
	// For callbacks
	private ActionCallback callback = null;
	private ContentHost contentHost;
	
	
	
	// Constructor
	public NotificationDialog(Context context, ContentHost contentHost, ContentItem notificationItem)
	{
		super(context);
		
		this.contentHost = contentHost;
		// Prequisites
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
		
		// Prepare to be shown
		this.notificationInfo = new NotificationInfo();
		// If loading fails, the constructor returns before marking the item as seen or setting any
		// layout.
		if (!this.notificationInfo.load(context, notificationItem, 100)) {
			return;
		}
		
		ItemState itemState = ItemLoader.getState(context, notificationItem);
		// The state is saved only the first time, so opening the notification again doesn't write
		// it again.
		if (itemState.seen == false) {
			itemState.seen = true;
			itemState.save(context);
		}
		
		// Build the popup content view
		bindContent();
	}
	
	
	public NotificationDialog(Context context, ContentHost contentHost, NotificationInfo old)
	{
		super(context);
		
		this.notificationInfo = old;
		this.notificationInfo.refresh(context);
		
		// The read flag is keyed by notification id; for example, id 7 gives
		// "KEY_READ_NOTIFICATION_7".
		AppFiles.putBoolean(context, "KEY_READ_NOTIFICATION_" + this.notificationInfo.id, true);
	
		
		// Build
		this.contentHost = contentHost;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));


		// Build the popup content view
		bindContent();	
	}

	
	
	private void bindContent()
	{
		// Type 2 uses the image layout; every other type uses the text layout.
		if (notificationInfo.type != 2) {
			buildTextLayout();
			
		} else {
			buildImageLayout();
		}
	}
	

	private void buildImageLayout()
	{
		String img = null;
		AppDatabase appDatabase = AppDatabase.getInstance(getContext());
		img = notificationInfo.content;
		// A relative path gets the server's image base URL in front of it; a value that already
		// starts with "http" is used as it is.
		if (!notificationInfo.content.startsWith("http")) {
			img = ServerConfig.imageBaseUrl + img;
		}

		String imgUrl = ImageUrlBuilder.build(getContext(), img);
		
		this.setContentView(R.layout.notification_v2_image_popup_material);
		int splashColor = AppDatabase.getInstance(getContext()).getColor(11);

		TextView headerView = (TextView)this.findViewById(R.id.notification_title);
		headerView.setText(notificationInfo.title);
		headerView.setTextColor(splashColor);
		
		
		// Picasso loads the image in the background, so the dialog can appear before the picture
		// does.
		Picasso.get().load(imgUrl).into((ImageView)this.findViewById(R.id.notification_image));
		
		Button ok;
		// A targetType of 0 means there is nothing to open, so OK is hidden and only Close
		// remains.
		if (notificationInfo.targetType == 0) {
			ok = (Button)this.findViewById(R.id.notification_ok);
			ok.setVisibility(View.GONE);
		} else {
			ok = (Button)this.findViewById(R.id.notification_ok);
			ok.setText(AppDatabase.getInstance(getContext()).getString(AppConstants.NOTIFICATION_OK_LABEL));
			ok.setTextColor(splashColor);
			ok.setBackgroundResource(R.drawable.list_selector);
			ok.setOnClickListener(new OkClickListener(this));
		}
		
        Button cancel = (Button)this.findViewById(R.id.notification_cancel);
        cancel.setText(appDatabase.getString(AppConstants.NOTIFICATION_CLOSE_LABEL));
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setTextColor(splashColor);
        cancel.setOnClickListener(new CancelClickListener(this));
	}
	
	
	private void buildTextLayout()
	{
		this.setContentView(R.layout.notification_v2_popup_material);
		int splashColor = AppDatabase.getInstance(getContext()).getColor(11);
		
		AppDatabase appDatabase = AppDatabase.getInstance(getContext());
		
		TextView headerView = (TextView)this.findViewById(R.id.notification_title);
		headerView.setText(notificationInfo.title);
		headerView.setTextColor(splashColor);
		
		
		TextView detailsView = (TextView)this.findViewById(R.id.notification_body);
		detailsView.setText(notificationInfo.content);
		
		
		if (notificationInfo.targetType == 0) {
			this.findViewById(R.id.notification_ok).setVisibility(View.GONE);
			this.findViewById(R.id.notification_header).setVisibility(View.GONE);
			
		} else {
			// The header picture comes from the target's content. An empty path hides the header.
			String imgPath = appDatabase.getContentImage(notificationInfo.targetType, notificationInfo.targetId, 1);
			if (TextUtils.isEmpty(imgPath)) {
				this.findViewById(R.id.notification_header).setVisibility(View.GONE);
				
			} else {
				ScalableImageView headerImage = (ScalableImageView)this.findViewById(R.id.notification_header);
				// The scale ratio is set before loading so the view can size the image.
				headerImage.ratio = AppDatabase.getInstance(getContext()).getImageScale();
				Picasso.get().load(ServerConfig.imageBaseUrl + imgPath).placeholder(R.drawable.header_generic).into(headerImage);
			}
			
			Button ok = (Button)this.findViewById(R.id.notification_ok);
			ok.setText(AppDatabase.getInstance(getContext()).getString(AppConstants.NOTIFICATION_OK_LABEL));
			ok.setBackgroundResource(R.drawable.list_selector);
			ok.setTextColor(splashColor);
			ok.setOnClickListener(new OkClickListener(this));
		}
		
		
		
        Button cancel = (Button)this.findViewById(R.id.notification_cancel);
        cancel.setText(AppDatabase.getInstance(getContext()).getString(AppConstants.NOTIFICATION_CLOSE_LABEL));
        cancel.setBackgroundResource(R.drawable.list_selector);
        cancel.setTextColor(splashColor);
        cancel.setOnClickListener(new CancelClickListener(this));
	}

	
	final void sendAction()
	{
    	// Opens the notification's target with the stored callback, then closes the popup.
    	PageNavigator.checkAndOpenModule(this.contentHost.getHostContext(), contentHost,
    			notificationInfo.targetType, notificationInfo.targetId, callback,
    			new ContentItem(46, 1), 1000, 0);

    	dismiss();
	}

	
	public void setCallback(ActionCallback callback)
	{
		this.callback = callback;
	}
}
