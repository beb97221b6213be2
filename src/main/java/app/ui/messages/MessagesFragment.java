/*
 * Screen that lists the user's conversations. onViewCreated binds the loading, empty and error
 * views, pull-to-refresh and the list, then starts the first load. onResume reloads each time the
 * fragment returns and listens for live events until onPause. Each load runs through Api.run with
 * a ConversationCallback that writes back into the public fields here. Without a session, every
 * path shows a login prompt instead.
 */
package app.ui.messages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.CallbackRouter;
import app.grab.ApiRequest;
import app.ui.util.UiHelper;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.ui.messages.MessagesActivity;

import java.util.ArrayList;

	public class MessagesFragment extends Fragment
	{
		public static final int DEFAULT_VALUE = 0;

		public ConversationAdapter conversationAdapter;

		public ViewGroup loadingContainer;

		public ViewGroup emptyContainer;

		public View emptyView;

		public TextView hintView;

		public SwipeRefreshLayout refreshLayout;

		/**
		 * Rows shown by ConversationAdapter, refilled by ConversationCallback.ok.
		 */
		public final ArrayList conversations = new ArrayList();

		/**
		 * Stays true until a request succeeds or fails. While it is true, loadConversations shows
		 * the full loading view, so only the first load, or one after losing the session, covers
		 * the screen. Later refreshes rely on the swipe spinner.
		 */
		public boolean loading = true;

		public final LiveEventListener liveListener = new LiveEventListener(this);

		public static int dpToPx(MessagesFragment f, int dp)
		{
			float d = f.getResources().getDisplayMetrics().density;
			// Rounds to nearest: 1 dp at density 1.5 is 1.5 + 0.5 = 2.0, giving 2 px.
			return (int) ((float) dp * d + 0.5f);
		}

		@Override
		public final void onResume()
		{
			super.onResume();
			// onPause() undoes these steps, so the listener is added and removed in pairs.
			Notifier.setMessagesVisible(true);
			Live.get().addListener(liveListener);
			// The adapter exists only after onViewCreated() has run, so no load starts before the views are
			// bound.
			if (conversationAdapter != null) loadConversations();
		}

		@Override
		public final void onViewCreated(View v, Bundle savedInstanceState)
		{
			FragmentActivity act = requireActivity();
			View statusBar = v.findViewById(2131231270);
			UiHelper.applyStatusBarInset(act, statusBar, 8);

			loadingContainer = (ViewGroup) v.findViewById(2131230853);
			emptyContainer = (ViewGroup) v.findViewById(2131230847);
			emptyView = v.findViewById(2131231133);

			refreshLayout = (SwipeRefreshLayout) v.findViewById(2131231549);
			refreshLayout.setColorSchemeResources(2131034154);
			// Pull-to-refresh is routed through a CallbackRouter with code 12 and this fragment.
			refreshLayout.setOnRefreshListener(new CallbackRouter(12, this));

			loadingContainer.addView(UiHelper.createLoadingView(requireContext(), 5));
			hintView = (TextView) v.findViewById(2131232032);

			ImageView noteIcon = (ImageView) emptyView.findViewById(2131231333);
			if (noteIcon != null) noteIcon.setImageResource(2131165776);

			TextView emptyTitle = (TextView) emptyView.findViewById(2131231973);
			if (emptyTitle != null) emptyTitle.setText("还没有消息会话");

			TextView emptyDesc = (TextView) emptyView.findViewById(2131231969);
			if (emptyDesc != null)
			{
				emptyDesc.setText("发布需求后，师傅会通过这里联系你");
				emptyDesc.setVisibility(View.VISIBLE);
			}

			TextView actionBtn = (TextView) emptyView.findViewById(2131230900);
			if (actionBtn != null)
			{
				actionBtn.setText("去发布需求");
				actionBtn.setVisibility(View.VISIBLE);
				actionBtn.setOnClickListener(new FragmentClickListener(this, 0));
			}

			View header = v.findViewById(2131230871);
			if (header != null)
			{
				// The header shows only when the host is MessagesActivity (0 VISIBLE, 8 GONE).
				header.setVisibility(requireActivity() instanceof MessagesActivity ? 0 : 8);
				header.setOnClickListener(new FragmentClickListener(this, 1));
			}

			RecyclerView rv = (RecyclerView) v.findViewById(2131231659);
			// Requires the fragment to be attached to a context
			rv.setLayoutManager(new LinearLayoutManager(requireContext()));

			conversationAdapter = new ConversationAdapter(this);
			rv.setAdapter(conversationAdapter);
			loadConversations();
		}

		public final void loadConversations()
		{
			if (!Api.hasSession(Api.roleMode))
			{
				// Setting loading back to true makes the first load after logging in show the full
				// loading view again.
				loading = true;
				refreshLayout.setRefreshing(false);
				showLoginPrompt();
				return;
			}

			if (loading)
			{
				loadingContainer.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				emptyContainer.setVisibility(View.GONE);
			}

			// Each call starts a new request, and ConversationCallback applies its result to this
			// fragment.
			Api.run(new ApiRequest(14), new ConversationCallback(this));
		}

		public final void showLoginPrompt()
		{
			// Does nothing until onViewCreated() has set up emptyContainer.
			if (emptyContainer == null || !isAdded()) return;
			emptyContainer.removeAllViews();
			emptyContainer.addView(UiHelper.createStatusView(requireContext(), 2131165776, "登录后查看消息", "订单相关的沟通记录都会保存在这里", "去登录", new MessagesEmptyAction(this, 0)));
			emptyContainer.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			if (hintView != null) hintView.setVisibility(View.GONE);
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			return inflater.inflate(2131427442, container, false);
		}

		@Override
		public final void onPause()
		{
			super.onPause();
			// Leaving the screen reverses the two steps of onResume.
			Notifier.setMessagesVisible(false);
			Live.get().removeListener(liveListener);
		}
	}
