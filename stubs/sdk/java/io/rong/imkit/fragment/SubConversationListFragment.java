// Stand-in for Rong Cloud IM's SubConversationListFragment (not served): the conversation list of one folded
// type; its uri (setUri, else the host activity's data) is rong://<package>/subconversationlist?type=<type>.
package io.rong.imkit.fragment;

/**
 * Empty here, unlike the SDK's subclass.
 */
public class SubConversationListFragment extends ConversationListFragment {
}
