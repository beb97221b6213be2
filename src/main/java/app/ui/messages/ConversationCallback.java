/*
 * Receives the result of the conversation-list request that MessagesFragment.loadConversations
 * starts, and writes it back into that fragment's fields and views. Both paths ignore the result
 * once the fragment is detached. Otherwise they first clear the loading flag, the refresh spinner
 * and the loading view.
 */
package app.ui.messages;

import android.view.View;

import com.zennerix.app.data.Api;

import java.util.List;

import app.ui.util.UiHelper;

	public final class ConversationCallback implements Api.Cb
	{
		public final MessagesFragment fragment;

		public ConversationCallback(MessagesFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public final void fail(String error)
		{
			if (!fragment.isAdded()) return;
			fragment.loading = false;
			fragment.refreshLayout.setRefreshing(false);
			fragment.loadingContainer.setVisibility(View.GONE);

			// When the session is gone, the login prompt replaces any error message.
			if (!Api.hasSession(Api.roleMode))
			{
				fragment.showLoginPrompt();
				return;
			}

			// A full-screen error with a retry action appears only when no rows are listed. With
			// rows already on screen, a short tip keeps them visible.
			if (fragment.conversations.isEmpty())
			{
				if (fragment.emptyContainer != null && fragment.isAdded())
				{
					fragment.emptyContainer.removeAllViews();
					fragment.emptyContainer.addView(UiHelper.createStatusView(fragment.requireContext(), 2131165633, "消息加载失败", error == null || error.isEmpty() ? "网络开小差了，请稍后重试" : error, "重新加载", new MessagesEmptyAction(fragment, 1)));
					fragment.emptyContainer.setVisibility(View.VISIBLE);
					fragment.emptyView.setVisibility(View.GONE);
					View hintView = fragment.hintView;
					if (hintView != null) hintView.setVisibility(View.GONE);
				}
			} else {
				UiHelper.showErrorTip(fragment.requireContext(), error);
			}
		}

		@Override
		public final void ok(Object data)
		{
			List list = (List) data;
			if (!fragment.isAdded()) return;
			fragment.loading = false;
			fragment.refreshLayout.setRefreshing(false);
			fragment.loadingContainer.setVisibility(View.GONE);
			fragment.emptyContainer.setVisibility(View.GONE);
			// The result replaces the list instead of adding to it. A null result empties it and
			// shows the empty view. Since 0 is VISIBLE and 8 is GONE, the hint shows only when
			// rows exist.
			fragment.conversations.clear();
			if (list != null) fragment.conversations.addAll(list);
			fragment.conversationAdapter.notifyDataSetChanged();
			fragment.emptyView.setVisibility(fragment.conversations.isEmpty() ? 0 : 8);
			if (fragment.hintView != null) fragment.hintView.setVisibility(fragment.conversations.isEmpty() ? 8 : 0);
		}
	}
