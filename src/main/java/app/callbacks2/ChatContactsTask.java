/*
 * Runs one of several refresh jobs for the ChatContacts screen, chosen by kind. Kind 0 reloads the
 * chat list and the groups fragment with the same contacts query, then posts a UiTask of kind 0 to
 * the UI thread. Kinds 1 and 2 both call contacts.reload(). Any other kind counts the user's
 * unread private and group messages and writes them into the two tab titles.
 */
package app.callbacks2;

import app.DatabaseHelper;
import app.core.StringFormatter;

import ir.meltavel.etodplus.ChatContacts;
import ir.meltavel.etodplus.Controls.NewTabView;
import ir.meltavel.etodplus.R;

public final class ChatContactsTask implements Runnable
{
	public final int kind;
	public final ChatContacts contacts;

	public ChatContactsTask(ChatContacts contacts,int kind)
	{
		this.kind=kind;
		this.contacts=contacts;
	}

	@Override
	public final void run()
	{
		switch(kind)
		{
			case 0:
				// Each contact gets two counts: R holds messages with status 0 (unread) and U
				// holds messages with status up to 10 (total). The left joins keep contacts that
				// have no messages, with null counts. The suffix orders by most unread, then most
				// total, then by _id.
				contacts.chatList.reloadChats(contacts.userId,

						"select _id,ContactUser_id,Name,Image,Type,Chat_id,R.unreadchats,User_id,U.totchats from Contacts\n" +
						"left join (select count(*) as unreadchats,chat_id as cid from Chat_Content where status=0 group by chat_id) as R\n" +
						"on R.cid=Contacts.Chat_id\n" +
						"left join (select count(*) as totchats,chat_id as cid from Chat_Content where status<=10 group by chat_id) as U\n" +
						"on U.cid=Contacts.Chat_id\n"
					,
					" order by unreadchats desc,totchats desc,_id");

				// The groups fragment receives the identical query and ordering that the chat list
				// was given.
				contacts.groupsFragment.reloadGroups(contacts.userId,

						"select _id,ContactUser_id,Name,Image,Type,Chat_id,R.unreadchats,User_id,U.totchats from Contacts\n" +
						"left join (select count(*) as unreadchats,chat_id as cid from Chat_Content where status=0 group by chat_id) as R\n" +
						"on R.cid=Contacts.Chat_id\n" +
						"left join (select count(*) as totchats,chat_id as cid from Chat_Content where status<=10 group by chat_id) as U\n" +
						"on U.cid=Contacts.Chat_id\n"
					,
					" order by unreadchats desc,totchats desc,_id");

				// The UI follow-up is posted only after both reloads have been issued.
				contacts.runOnUiThread(new UiTask(this,0));
				break;

			case 1:
			{
				ChatContacts instance = ChatContacts.instance;
				contacts.reload();
				break;
			}

			case 2:
			{
				ChatContacts instance = ChatContacts.instance;
				contacts.reload();
				break;
			}

			default:
final NewTabView newTabView=contacts.findViewById(R.id.tabv_tab);

// Counts status-0 messages in chats of type 'Chat' owned by userId. Messages whose Sender_id is
// the user are left out, so the user's own messages never count as unread. The next line does the
// same for type 'Group'.
final int privateChatsUnread = DatabaseHelper.getInstance(contacts).queryInt("select count(*) from  Chat_Content where status=0 and chat_id in (select Chat_id from Contacts where Type='Chat' and User_id='" + contacts.userId + "') and Sender_id<>'" + contacts.userId + "'");
final int groupChatsUnread = DatabaseHelper.getInstance(contacts).queryInt("select count(*) from  Chat_Content where status=0 and chat_id in (select Chat_id from Contacts where Type='Group' and User_id='" + contacts.userId + "') and Sender_id<>'" + contacts.userId + "'");

// A zero count leaves the title bare. Otherwise a parenthesised count from StringFormatter.join is
// appended to the title, for example message043's text followed by " (3)".
newTabView.setTitle(new String[] {
contacts.getResources().getString(R.string.message043) + (privateChatsUnread == 0 ? "" : StringFormatter.join(" (", privateChatsUnread, ")")),
contacts.getResources().getString(R.string.message044) + (groupChatsUnread == 0 ? "" : StringFormatter.join(" (", groupChatsUnread, ")")) });
		}
	}
}
