/*
 * Runs a live chat with a remote agent, chaining background service calls: fetch the chat URL,
 * request a session, then poll for messages while the session is active, with customer posts sent
 * on a separate pool. Each LiveChatFacade call runs on an executor and is handed this fragment;
 * the public result and failure methods carry each step on to the next. Those methods share the
 * values chatUrl, siteName, chatToken, sessionID and sessionIsActive. onStop shuts both pools, and
 * onStart builds new ones and replays a session request or poll that was held back. Every failure
 * and every end of the session goes through dismissChatWithReason, which shows a dialog, notifies
 * the staging fragment and asks MainActivity to close the window.
 */
package com.dortador.dortador2go.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;
import com.dortador.dortador2go.adapters.ChatListAdapter;
import com.dortador.dortador2go.custom.ChatSessionManager;
import com.dortador.dortador2go.custom.DortadorButton;
import com.dortador.dortador2go.custom.DortadorEditText;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.facades.LiveChatFacade;
import com.dortador.dortador2go.requests.ChatGetUrlRequest;
import com.dortador.dortador2go.requests.ChatPostMessagesRequest;
import com.dortador.dortador2go.requests.ChatRequest;
import com.dortador.dortador2go.requests.ChatRetrieveMessagesRequest;
import com.dortador.dortador2go.requests.ChatTerminateRequest;
import com.dortador.dortador2go.responses.ChatAgentAddedMessage;
import com.dortador.dortador2go.responses.ChatAgentConcludedMessage;
import com.dortador.dortador2go.responses.ChatAgentPostedMessage;
import com.dortador.dortador2go.responses.ChatDto;
import com.dortador.dortador2go.responses.ChatErrorMessage;
import com.dortador.dortador2go.responses.ChatGetUrlResponse;
import com.dortador.dortador2go.responses.ChatPostMessageResponse;
import com.dortador.dortador2go.responses.ChatRequestResponse;
import com.dortador.dortador2go.responses.ChatRetrieveMessageResponse;
import com.dortador.dortador2go.responses.ChatStatusChangeMessage;
import com.dortador.dortador2go.responses.ChatWaitingMessage;
import com.dortador.dortador2go.utils.CommonUtils;
import com.dortador.dortador2go.utils.Dialogs;
import com.dortador.dortador2go.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens for clicks on its own send and cancel controls, which are wired up in onCreateView.
 */
public class ChatWindowDialogFragment extends Fragment implements View.OnClickListener
{

  private static final String CLASS_TAG = "Chat :"+ChatWindowDialogFragment.class.getName();

  private String chatUrl;

  /**
   * Holds agent messages and the customer's own posts in arrival order; it is only appended to,
   * never cleared, and refreshChatList rebuilds the adapter over it.
   */
  private ArrayList<ChatDto> chatInformationList = new ArrayList<>();

  private String siteName;

  /**
   * Set by receivedURLForChat and read only when the session request is built.
   */
  private String chatToken;

  /**
   * Set by a successful chat request and then sent with every retrieve, post and terminate
   * request.
   */
  private String sessionID;

  private RelativeLayout layoutlv,layoutMain;

  private DortadorTextView waitingTxt;

  private DortadorTextView chatSessionText;

  /**
   * Polling continues only while this is true; it is cleared by an agent conclusion, a fatal error
   * code, terminateChatSession and dismissChatWithReason.
   */
  private boolean sessionIsActive;

  private ListView chatListView;

  private String waitingString;

  private ChatSessionManager chatSessionManager;

  /**
   * Taken from the session manager so it can be told when the session ends; only three concrete
   * fragment types are notified.
   */
  private Fragment chatStagingFragment;

  private DortadorEditText chatEditText;

  private DortadorButton buttonSend;

  /**
   * Retrieve requests run on pollingService; URL, session, post and terminate requests run on
   * postingService. Both are replaced in onStart after onStop shuts them down.
   */
  private ExecutorService pollingService = Executors.newCachedThreadPool();
  private ExecutorService postingService = Executors.newCachedThreadPool();

  /**
   * Set when polling or the session request was held back while the fragment was stopped, so
   * onStart can carry on from there.
   */
  private boolean resumePolling;
  private boolean pendingSessionRequest;

  /**
   * Kept so changeDialog can remove the previous listener before adding a new one; otherwise each
   * configuration change would add another resize listener.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  private static View view;

  /**
   * Stores the class name under the "text" argument key; no other state is passed in.
   */
  public static ChatWindowDialogFragment newInstance() 
  {
    Logger.v(CLASS_TAG, "new ChatWindowDialogFragment");
    ChatWindowDialogFragment f = new ChatWindowDialogFragment();
    Bundle b = new Bundle();
    b.putString("text", ChatWindowDialogFragment.class.getName());    
    f.setArguments(b);
    return f;
  }  


  @Override
  public void onResume() 
  {
    Logger.v(CLASS_TAG, "onResume");
    super.onResume();
    // Reports the screen name on every resume, not only the first.
    CommonUtils.trackScreenName(getActivity(), getResources().getString(R.string.live_chat_staging));
  }

  @Override
  public void onStart() 
  {
    Logger.v(CLASS_TAG, "onStart");
    super.onStart();
    // A shut-down ExecutorService rejects new tasks, so fresh pools must exist before any
    // held-back request below is replayed.
    if (null==pollingService || pollingService.isShutdown())
    {
      pollingService = Executors.newCachedThreadPool();
    }
    if (null==postingService || postingService.isShutdown())
    {
      postingService = Executors.newCachedThreadPool();
    }
    // The session request is replayed before polling, because polling needs the sessionID that the
    // session response supplies.
    if (pendingSessionRequest)
    {
      pendingSessionRequest = false;
      requestNewChatSession();
    }
    if (resumePolling)
    {
      resumePolling = false;
      chatRetrieveMessagesRequest();
    }
  }

  @Override
  public void onStop() 
  {
    Logger.v(CLASS_TAG, "onStop");
    super.onStop();
    // A poll answered while stopped finds its pool shut down and leaves the next poll to onStart;
    // one answered later goes on polling in the new pool.
    pollingService.shutdown();
    postingService.shutdown();
  }

  @Override
  public void onDestroyView() 
  {
    Logger.v(CLASS_TAG, "onDestroyView");
    super.onDestroyView(); 
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) 
  {
    Logger.v(CLASS_TAG, "onConfigurationChanged");
    super.onConfigurationChanged(newConfig);
    // Re-registers the layout listener so list heights are worked out again for the new
    // orientation.
    changeDialog();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) 
  {
    Logger.v(CLASS_TAG, "onCreateView");

    View view;
    // Tablets and phones inflate different layouts, but both must contain every view id looked up
    // below.
    if (CommonUtils.isTablet(getActivity())) 
    {
      view = inflater.inflate(R.layout.fragment_chat_window, container, false);
    }
    else 
    {
      view = inflater.inflate(R.layout.fragment_chat_window_mobile, container, false);
    }  

    DortadorTextView tvLiveChatText = (DortadorTextView) view.findViewById(R.id.tv_live_chat);
    waitingTxt = (DortadorTextView) view.findViewById(R.id.tv_typeindicator);
    chatSessionText = (DortadorTextView) view.findViewById(R.id.agent_session_text);
    chatListView = (ListView) view.findViewById(R.id.chat_list);
    buttonSend = (DortadorButton) view.findViewById(R.id.button_send_chat);
    DortadorTextView cancelButtonText = (DortadorTextView) view.findViewById(R.id.button_cancel_chat);
    chatEditText = (DortadorEditText) view.findViewById(R.id.et_chat);
    layoutlv=(RelativeLayout)view.findViewById(R.id.layout_lv);
    layoutMain=(RelativeLayout)view.findViewById(R.id.layout_main);
    // Sending and typing stay disabled until the first agent message arrives in
    // chatRetrieveReceivedResponse.
    buttonSend.setEnabled(false);

    tvLiveChatText.setFont("OpenSans-Bold.ttf");
    cancelButtonText.setFont("OpenSans-Bold.ttf");
    buttonSend.setFont("OpenSans-Bold.ttf");

    buttonSend.setOnClickListener(this);
    cancelButtonText.setOnClickListener(this);

    CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action),
      getResources().getString(R.string.chat), getResources().getString(R.string.live_Chat_opened));

    changeDialog();

    // Requires the hosting activity to be MainActivity, and the same cast is used again when the
    // window is dismissed.
    chatSessionManager = ((MainActivity) getActivity()).getChatSessionManager();
    chatStagingFragment = chatSessionManager.getChatStagingFragment();
    chatEditText.setEnabled(false);
    chatSessionText.setVisibility(View.VISIBLE);
    chatSessionText.setText(getResources().getString(R.string.intialize_chat));

    // Starts the chain: URL, then session, then polling.
    getChatUrl();

    return view;
  }

  /**
   * Runs the URL lookup on postingService; the facade receives this fragment so the result can
   * return through receivedURLForChat or getChatURLFailedWithError.
   */
  private void getChatUrl()
  {
    Logger.v(CLASS_TAG, "getChatUrl");
    Runnable r = new Runnable() 
    {
      @Override
      public void run() 
      {
        new LiveChatFacade().makeServiceCallForGetChatUrl(getActivity(), ChatWindowDialogFragment.this,
          new ChatGetUrlRequest().getChatUrl(), 
          new ChatGetUrlRequest().getSoapAction());
      }
    };
    postingService.execute(r);
  }

  /**
   * Needs chatUrl, chatToken and siteName, all stored by receivedURLForChat. The user's details
   * are read from chatSessionManager on the worker thread when the task runs.
   */
  private void requestNewChatSession() 
  {
    Logger.v(CLASS_TAG, "requestNewChatSession");
    // When stopped, the request is flagged rather than submitted, and onStart replays it.
    if (postingService.isShutdown())
    {
      pendingSessionRequest = true;
      return;
    }

    Runnable r = new Runnable() {

      @Override
      public void run() 
      {
        new LiveChatFacade().makeServiceCallForChatRequest(getActivity(), ChatWindowDialogFragment.this,new ChatRequest().getChatInitiated(                             
          siteName, chatToken, chatSessionManager.getEmailAddress(),
          chatSessionManager.getFirstName(), chatSessionManager.getLastName(),
          chatSessionManager.getQuestion(), chatSessionManager.getMessage(),
          chatSessionManager.getPin(), chatSessionManager.getCategoryId(),
          chatSessionManager.getProductId()),                        
          chatUrl, new ChatRequest().getSoapAction());          
      }
    };

    postingService.execute(r);
  }

  /**
   * Issues a single poll. The loop goes on only because chatRetrieveReceivedResponse calls this
   * again while sessionIsActive is true.
   */
  private void chatRetrieveMessagesRequest()
  {
    Logger.v(CLASS_TAG, "chatRetrieveMessagesRequest");
    // Same hold-back as the session request: the poll is deferred to onStart instead of being sent
    // to a shut-down pool.
    if (pollingService.isShutdown())
    {
      resumePolling = true;
      return;
    }
    Runnable r = new Runnable() 
    {
      @Override
      public void run()
      {
        new LiveChatFacade().makeServiceCallForChatRetrieveMessages(getActivity(), 
        ChatWindowDialogFragment.this, 
        new ChatRetrieveMessagesRequest().getChatRetrieveMessages(siteName, sessionID),
        chatUrl, new ChatRetrieveMessagesRequest().getSoapAction());
      }
    };

    pollingService.execute(r);
  }

  /**
   * The message is captured as a final parameter so the worker thread sends exactly the text taken
   * from the edit box.
   */
  private void makeCallForSendChatPost(final String message)
  {
    Logger.v(CLASS_TAG, "makeCallForSendChatPost");

    Runnable r = new Runnable() {

      @Override
      public void run() 
      {

        new LiveChatFacade().makeServiceCallForPostChatMessages(getActivity(), 
        ChatWindowDialogFragment.this, new ChatPostMessagesRequest().getChatPostMessages(
          siteName, sessionID, message), chatUrl, new ChatPostMessagesRequest().getSoapAction());

      }
    };

    postingService.execute(r);
  }

  /**
   * Called from the confirmation dialog's yes button, so that dialog is dismissed first.
   */
  private void terminateChatSession()
  {
    Dialogs.dismissDialog();
    Logger.v(CLASS_TAG, "terminateChatSession");
    // An active session is closed on the server and ends with USER_ENDED. An agent-ended session
    // skips the server call and uses AGENT_ENDED, which shows no dialog.
    if (sessionIsActive)
    {
      // Clearing the flag before submitting the task stops a poll already in flight from
      // scheduling another.
      sessionIsActive =false;
      Runnable r = new Runnable() {

        @Override
        public void run() 
        {
          ChatTerminateRequest request = new ChatTerminateRequest();
          // Unlike the other calls, this one is not passed the fragment, so no result comes back
          // here.
          new LiveChatFacade().makeServiceCallForChatTermination(getActivity(),
          request.getChatTerminationRequest(siteName,sessionID), chatUrl, request.getSoapAction());
        }
      };

      postingService.execute(r);
      dismissChatWithReason(CHAT_DISMISS_REASON.USER_ENDED);
    }
    else
    {
      dismissChatWithReason(CHAT_DISMISS_REASON.AGENT_ENDED);
    }
  }




  /**
   * A null URL means chat is unavailable. The three values are stored before
   * requestNewChatSession, which reads them on its worker thread.
   */
  public void receivedURLForChat(ChatGetUrlResponse chatUrlResp)
  {
    if(null!=chatUrlResp.getChatUrl())
    {
      chatUrl = chatUrlResp.getChatUrl();
      chatToken = chatUrlResp.getChatToken();
      siteName = chatUrlResp.getSiteName();
      requestNewChatSession();
    }
    else
    {
      dismissChatWithReason(CHAT_DISMISS_REASON.CHAT_UNAVAILABLE);
    }
  }

  public void getChatURLFailedWithError(String error)
  {
    dismissChatWithReason(CHAT_DISMISS_REASON.CHAT_UNAVAILABLE);
  }


  /**
   * Any result type other than "success", compared case-insensitively, ends the chat with
   * SERVER_ERROR. On success, sessionID is stored before the first poll reads it.
   */
  public void chatInitiatedReceivedResponse(ChatRequestResponse chatReqResp)
  {
    if(chatReqResp.getResultType().equalsIgnoreCase("success"))
    {
      sessionID = chatReqResp.getSessionID();
      sessionIsActive = true;
      chatRetrieveMessagesRequest();
    }
    else
    {
      dismissChatWithReason(CHAT_DISMISS_REASON.SERVER_ERROR);
    }

  }
  public void startChatFailedWithError(String error)
  {
    dismissChatWithReason(CHAT_DISMISS_REASON.SERVER_ERROR);
  }

  /**
   * If the fragment is detached, the batch is dropped and no further poll is scheduled, which ends
   * the polling loop.
   */
  public void chatRetrieveReceivedResponse(final ChatRetrieveMessageResponse chatRetrieveResp)
  {
    if(null!=getActivity())
    {
      getActivity().runOnUiThread(new Runnable() {

        @Override
        public void run() 
        {
          String updatedText = null;

          // Both labels are cleared at the start of each batch, so they show only what this batch
          // sets.
          waitingTxt.setText("");
          chatSessionText.setText("");

          for(int i = 0; i < chatRetrieveResp.getChatMessagesArray().size();i ++)
          {
            ChatDto chatDo = chatRetrieveResp.getChatMessagesArray().get(i);
            // An agent post or agent-added message is listed and unlocks input, so the first one
            // enables sending.
            if(chatDo instanceof ChatAgentPostedMessage || chatDo instanceof ChatAgentAddedMessage)
            {
              chatInformationList.add(chatRetrieveResp.getChatMessagesArray().get(i));
              buttonSend.setEnabled(true);
              chatEditText.setEnabled(true);
              chatSessionText.setVisibility(View.GONE);
            }

            // LISTENING maps to the stopped text, RESPONDING to the typing text and an empty mode
            // to a single space. Any other mode keeps the value set earlier in this batch, or
            // null.
            if(chatDo instanceof ChatStatusChangeMessage)
            {
              if(((ChatStatusChangeMessage) chatDo).getMode().equalsIgnoreCase("LISTENING"))
              {
            	  updatedText =getResources().getString(R.string.agent_stopped);
              }
              else if(((ChatStatusChangeMessage) chatDo).getMode().equalsIgnoreCase("RESPONDING"))
              {
            	  updatedText =getResources().getString(R.string.agent_typing);
              }
              if(((ChatStatusChangeMessage) chatDo).getMode().equalsIgnoreCase(""))
              {
            	  updatedText = " ";
              }

              waitingTxt.setText(updatedText);
            }



            if(chatDo instanceof ChatWaitingMessage )
            {
              // expected wait time is converted to whole minutes
              int waitTime=Integer.parseInt(((ChatWaitingMessage) chatDo).getExpectedWaitTime()) / 60;
              if (waitTime == 0)
              {
                waitingString = getResources().getString( R.string.wait_time_lessthan_one_minute);
              } 
              else if (waitTime == 1) 
              {
                waitingString = getResources().getString(R.string.wait_time_about_one_minute);
              }
              else 
              {
                waitingString = getResources().getString(R.string.wait_time_minute) + waitTime;
              }

              waitingTxt.setText(waitingString);
              chatSessionText.setVisibility(View.VISIBLE);
              chatSessionText.setText(getActivity().getResources().getString(
              R.string.chat_waiting_session));
              // Only the send button is disabled while waiting; the edit box keeps its state.
              buttonSend.setEnabled(false);
            }

            if(chatDo instanceof ChatAgentConcludedMessage )
            {
              // Only reason AGENT_CONCLUDED ends the session here. The window stays open with the
              // end text, and a later cancel takes the AGENT_ENDED path in terminateChatSession.
              if(((ChatAgentConcludedMessage) chatDo).getReasonMessages().equalsIgnoreCase("AGENT_CONCLUDED"))
              {
                chatSessionText.setVisibility(View.VISIBLE);
                chatSessionText.setText(getResources().getString(R.string.agent_end_session));
                sessionIsActive = false;
              }
            }
            else if(chatDo instanceof ChatErrorMessage )
            {

              // Only these two error codes close the chat; any other error code is ignored and
              // polling goes on.
              if(((ChatErrorMessage) chatDo).getErrorCodeString().
              equalsIgnoreCase("SERVLET_SESSION_NOT_FOUND"))
              {
                sessionIsActive = false;
                dismissChatWithReason(CHAT_DISMISS_REASON.SERVER_ERROR);
              }
              else if(((ChatErrorMessage) chatDo).getErrorCodeString().
              equalsIgnoreCase("INTERNAL_SERVER_ERROR"))
              {
                sessionIsActive = false;
                dismissChatWithReason(CHAT_DISMISS_REASON.SERVER_ERROR);
              }
            }

          }
          // The list is rebuilt once per batch, after all messages are handled.
          refreshChatList();
          // keep polling for new messages while the session is active
          if(sessionIsActive)
          {
            // This runs after any dismissal in the batch, so a session closed above is not polled
            // again.
            chatRetrieveMessagesRequest();
          }
        }
      });
    }
  }


  public void failedToReceiveMessagesWithError(String err)
  {
    dismissChatWithReason(CHAT_DISMISS_REASON.SERVER_ERROR);
  }

  /**
   * The customer's text was already added to the list in onClick, so a successful post only
   * rebuilds the list.
   */
  public void chatPostMessagesResponse(ChatPostMessageResponse chatPostMessagesRes)
  {
    Dialogs.dismissDialog();
    if(null!=getActivity())
    {
      getActivity().
      runOnUiThread(new Runnable() {

        @Override
        public void run() {   
          refreshChatList();
        }
      });
    }
  }

  /**
   * A failed post closes the whole chat, not just that message.
   */
  public void messagePostFailedWithError()
  {
    Dialogs.dismissDialog();
    dismissChatWithReason(CHAT_DISMISS_REASON.SERVER_ERROR);
  }
  
  /**
   * A new adapter is built on every refresh over the same shared list, so the view always shows
   * its full current contents.
   */
  private void refreshChatList()
  {
    chatListView.setAdapter(new ChatListAdapter(getActivity(), chatInformationList));
  }

  /**
   * USER_ENDED and the two error reasons show a dialog; AGENT_ENDED falls to the switch's default
   * branch and shows none.
   */
  private enum CHAT_DISMISS_REASON
  {
    CHAT_UNAVAILABLE,
    SERVER_ERROR,
    USER_ENDED,
    AGENT_ENDED;
  }

  /**
   * The flag is cleared at once on the calling thread, so a poll result that arrives later won't
   * reschedule itself. If the fragment is detached, no dialog is shown and nothing is notified.
   */
  private void dismissChatWithReason(final CHAT_DISMISS_REASON reason)
  {
    Logger.v(CLASS_TAG, "dismissChatWithReason: "+reason);
    sessionIsActive = false;
    if(null!=getActivity())
    {
      getActivity().runOnUiThread(new Runnable() 
      {
        @Override
        public void run()
        {
          switch (reason)
          {
            case CHAT_UNAVAILABLE:
              Dialogs.showDialogWithOkButton(getActivity(), 
                getResources().getString(R.string.ok), 
                getActivity().getResources().getString(R.string.live_chat_uavailable), 
                getActivity().getResources().getString(R.string.live_chat_currently_unavailable));
              break;
            case SERVER_ERROR:
              Dialogs.showDialogWithOkButton(getActivity(), 
                getResources().getString(R.string.ok), 
                getResources().getString(R.string.chat_server_error_tittle), 
                getResources().getString(R.string.chat_server_error_message));
              break;
            case USER_ENDED:
              Dialogs.showDialogWithOkButton(getActivity(), 
                getResources().getString(R.string.ok),  
                getResources().getString(R.string.live_chat_end),
                getResources().getString(R.string.live_chat_close));
              break;

            default:
              break;
          }

          // The staging fragment is notified by its concrete type; any other type gets no notice.
          if (chatStagingFragment instanceof ChatOrEmailFragmentMobile) {
            ((ChatOrEmailFragmentMobile) chatStagingFragment).chatSessionTerminated();
          }
          else if (chatStagingFragment instanceof ChatStagingFragmentTablet) {
            ((ChatStagingFragmentTablet) chatStagingFragment).chatSessionTerminated();
          }
          else if (chatStagingFragment instanceof ContactUsFragment) {
            ((ContactUsFragment) chatStagingFragment).chatSessionTerminated();
          }
          // The window is closed by the tablet or phone method, matching the layout chosen in
          // onCreateView.
          if (CommonUtils.isTablet(getActivity())) 
          {
            ((MainActivity) getActivity()).dismissChatWindowForTablet();
          } 
          else
          {
            ((MainActivity) getActivity()).dismissChatWindowForMobile();
          }
        }
      });
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId()) 
    {
      case R.id.button_cancel_chat:
        // A cancel tap is ignored while a progress dialog is showing.
        if (!Dialogs.isProgressDialogShowing()) 
        {
          Dialogs.showDialogWithOkCancelButton(getActivity(),
            getResources().getString(R.string.yes),
            getResources().getString(R.string.no),
            getResources().getString(R.string.end_chat_session),
            getResources().getString(R.string.are_you_sure_live_chat),
            new View.OnClickListener() 
            {

              @Override
              public void onClick(View view) {
                terminateChatSession();
              }
            }, new View.OnClickListener() 
            {
              @Override
              public void onClick(View v) 
              {
                Dialogs.dismissDialog();
              }
            });
        }
        break;

      case R.id.button_send_chat: 
        CommonUtils.trackEventWithCategory(getActivity(), getResources().getString(R.string.user_action),
          getResources().getString(R.string.chat), getResources().getString(R.string.live_Chat_Started));

        // Blank input is ignored, so nothing is listed or sent.
        if (!TextUtils.isEmpty(chatEditText.getText().toString())) 
        {
          String customerPost = chatEditText.getText().toString();
          ChatAgentPostedMessage chatMessages = new ChatAgentPostedMessage();
          chatMessages.setMessages(customerPost);
          // The customer's own text is wrapped in a ChatAgentPostedMessage with
          // setCustomerPosted(0). It is listed before the post is sent, so it shows at once
          // whatever the post's outcome.
          chatMessages.setCustomerPosted(0);
          chatInformationList.add(chatMessages);
          refreshChatList();
          makeCallForSendChatPost(customerPost);
          chatEditText.setText("");
        }
        break;
      default:
        break;
    }
  }
  /**
   * The listener fires on every global layout of layoutMain, including keyboard changes, but it
   * resizes the list only on tablets.
   */
  private void changeDialog()
  {
    if (null!=layoutListener)
    {
      layoutMain.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {

      @Override
      public void onGlobalLayout() 
      {

        if(CommonUtils.isTablet(getActivity()))
        {
          // Frame height minus the main layout's height; in landscape a positive value selects the
          // larger set of list heights.
          int heightDifference = ((MainActivity) getActivity()).getHeightOfFrameLayout() - layoutMain.getHeight();
          ViewGroup.LayoutParams params = layoutlv.getLayoutParams();

          // list height depends on orientation, screen size and whether the keyboard takes up space
          if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
          {
            if( heightDifference > 0)
            {
              // Worked example in landscape: a getSize value of 8.5 with a positive difference
              // gives 250, and with a zero or negative difference gives 150.
              if (CommonUtils.getSize(getActivity()) >= 9.5)
              {
                params.height = 547;
              } 
              else if (CommonUtils.getSize(getActivity()) > 7.0 && CommonUtils.getSize(getActivity()) < 9.5)
              {
                params.height = 250;
              }
              else if (CommonUtils.getSize(getActivity()) <= 7.0)
              {
                params.height = 351;
              } 
            }
            else 
            {
              if (CommonUtils.getSize(getActivity()) > 9.5)
              {
                params.height = 380;
              } 
              else if (CommonUtils.getSize(getActivity()) > 8.0 && CommonUtils.getSize(getActivity()) < 9.5)
              {
                params.height = 150;
              }
              else if (CommonUtils.getSize(getActivity()) > 7.0 && CommonUtils.getSize(getActivity()) < 8.0)
              {
                params.height = 50;
              }
              else if (CommonUtils.getSize(getActivity()) <= 7.0)
              {
                params.height = 100;
              } 
            }
          }
          else 
          {
            // Portrait ignores the height difference and uses the same three heights as landscape
            // with a positive difference; params.height is in pixels.
            if (CommonUtils.getSize(getActivity()) >= 9.5)
            {
              params.height = 547;
            } 
            else if (CommonUtils.getSize(getActivity()) > 7.0 && CommonUtils.getSize(getActivity()) < 9.5)
            {
              params.height = 250;
            }
            else if (CommonUtils.getSize(getActivity()) <= 7.0)
            {
              params.height = 351;
            } 
          }
          params.width = ViewGroup.LayoutParams.MATCH_PARENT;
          // The new params are set before requestLayout so the next layout pass uses the new list
          // height.
          layoutlv.setLayoutParams(params);
          layoutlv.requestLayout();
        }

      }
    };
    layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }
}
