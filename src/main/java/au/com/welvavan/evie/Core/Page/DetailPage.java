package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.CalendarEvents;
import au.com.welvavan.holyrosary.R;

/**
 * The page types 301 and 303, drawn from its layout. A session (template 22) or an event (template
 * 101) gets a button below it that adds the item to the device's calendar; without the calendar
 * permission the button asks for it, to be tapped again once granted.
 */
public class DetailPage extends CorePage {
    @Override
    public void onLayoutCreated(RelativeLayout rl) {
        super.onLayoutCreated(rl);
        // Final so the click lambda can capture it.
        final int templateId = currentItem.getTemplateId();
        if (templateId != 22 && templateId != 101) {
            return;
        }
        Button add = new Button(getHostContext());
        add.setText(R.string.add_to_calendar);
        add.setOnClickListener(v -> {
            try {
                CalendarEvents.addCalendarEvent(getHostContext(), templateId, moduleId);
            } catch (SecurityException e) {
                requestPermissions(new String[] {Manifest.permission.WRITE_CALENDAR}, 0);
            }
        });
        ((ViewGroup) rl.getParent()).addView(add);
    }
}
