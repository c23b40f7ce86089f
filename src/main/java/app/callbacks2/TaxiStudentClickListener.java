/*
 * Handles button taps on the taxi student screen, with kind choosing the button. Kinds 0 and 1
 * move the map to the request or reply position, and 3 and 4 post a status. Kind 2 opens a
 * complaint list built from studentList titles; a pick goes to ResponseHandler kind 29, which
 * sends the complaint. Other kinds open a message list from taxiList captions, served by
 * CallbackDispatcher kind 1.
 */
package app.callbacks2;

import android.view.View;

import dialogs.ListDialog;

import ir.meltavel.etodplus.TaxiStudent;

import org.json.JSONException;

public final class TaxiStudentClickListener implements View.OnClickListener {
	public final TaxiStudent student;
	public final int kind;

	@Override
	public void onClick(View view) {
		switch (kind) {
			case 1:
				student.mapController
						.animateTo(
								student.taxiResponse.getPosition());
				break;
			case 0:
				student.mapController
						.animateTo(
								student.taxiRequest.getPosition());
				break;
			case 4:
				TaxiStudent.postStudentStatus(
						student,
						"Absent");
				break;
			case 3:
				TaxiStudent.postStudentStatus(
						student,
						"NoService");
				break;
			case 2:
				// The array has one entry per student; a row without "Title" leaves its entry
				// null.
				String[] strArr = new String[student.studentList
						.length()];
				for (int i = 0; i < student.studentList
						.length(); i++) {
					try {
						strArr[i] = student.studentList.getJSONObject(i).getString(
								"Title");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ListDialog newInstance = ListDialog
						.newInstance(
								"شکایت",
								"لغو",
								strArr);
				newInstance
						.show(student
								.getSupportFragmentManager(), "discontent");
				// The listener is set after show, and is in place before the user can pick a row.
				newInstance.listener = new ResponseHandler(this, 29);
				break;
			default:
				// With no taxi list loaded, the tap does nothing.
				if (student.taxiList != null) {
					String[] strArr2 = new String[student.taxiList.length()];
					for (int i = 0; i < student.taxiList
							.length(); i++) {
						try {
							strArr2[i] = student.taxiList.getJSONObject(i).getString("Caption");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
					}
					ListDialog newInstance2 = ListDialog
							.newInstance("پیام", "لغو", strArr2);
					newInstance2
							.show(student
									.getSupportFragmentManager(), "messages");
					newInstance2.listener = new CallbackDispatcher(this, 1);
					return;
				}
				break;
		}
	}

	public TaxiStudentClickListener(TaxiStudent student, int i) {
		kind = i;
		this.student = student;
	}
}
