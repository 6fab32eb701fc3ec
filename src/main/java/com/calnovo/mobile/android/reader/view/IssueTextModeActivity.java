/*
 * Shows one article of an issue as HTML in a full-screen WebView, with an action bar that hides
 * itself, text size controls and sharing of the article's file. onCreate reads the article,
 * publication, issue and optional excerpt ids from the intent extras. It finds the issue in the
 * library or, for an excerpt, through IssueController, and finishes when no issue is found. A
 * viewable issue loads at once; otherwise the issue is selected through the library manager and
 * onRendered later calls loadContent. The font size index is saved per user in shared preferences,
 * and listeners of this class are removed from the library and issue in onPause and onDestroy.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.crypto.Rc4;
import com.calnovo.mobile.android.reader.crypto.Rc4InputStream;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.ArticleResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;
import com.calnovo.mobile.android.reader.library.IssueLibrary;
import com.calnovo.mobile.android.reader.library.IssueRemovalListener;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.AppStorage;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.issue.TextModeLayout;
import com.calnovo.mobile.android.reader.view.issue.TextModeView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class IssueTextModeActivity extends IssueReadBaseActivity implements RenderListener, IssueRemovalListener, ReaderTagInterface {

    /**
     * Index used when no user is signed in or no size has been saved for the user.
     */
    private final int DEFAULT_FONT_SIZE_IDX = 0;
    /**
     * Upper bound of fontSizeIndex, so the larger-text option keeps the index in the range 0 to 2.
     */
    private final int CUSTOM_STYLE = 2;

    private String pubId;
    private String issueId;

    private LibraryManager contentRepository;

    private String htmlContent;
    private ArticleResourceId article;
    private String excerptId;
    private int layoutOffset = 54;
    int controlsVisibility = View.GONE;
    /**
     * Saved on pause under the per-user key and moved one step by the text size menu items,
     * staying within 0 to CUSTOM_STYLE.
     */
    int fontSizeIndex;
    /**
     * Target of the last share copy; it is deleted when the copy fails or no app can take the
     * share.
     */
    private File shareFile;
	private int currentPage;

    /**
     * Created when the activity is constructed, so posted tasks such as the action bar auto-hide
     * and the post-load scroll run on that thread.
     */
    protected final Handler handler = new Handler();

    TextModeView textModeView = null;

    private List pageList = null;
    
    private RelativeLayout controlsLayout = null;

    private final Runnable hideControlsTask = new IssueTextDelayedTask(this);
    protected IssueEntry issueRequest;

    WebViewClient webViewClient = new WebViewClient() {
        
    	@Override
        public void onPageFinished(WebView view, String url) {
            // Each time a page finishes loading, IssueTextScrollRunnable is run through the
            // handler 400 ms later.
            handler.postDelayed(new IssueTextScrollRunnable(IssueTextModeActivity.this), 400);
        }
        
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is handed to the system as an ACTION_VIEW intent. Returning true stops
            // the WebView from loading it itself, even when no app can open it and the exception
            // is only logged.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Posted 5 seconds after creation and again each time toggleActionBar shows the bar.
     */
    final Runnable autoHideTask = new HideActionBarRunnable(this);
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
          WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.issue_text_mode);
        // fontPreferenceKey reads the current user's id, so the saved size is only looked up when
        // a user is signed in; otherwise the default index is used.
        if(SessionManager.getInstance().getCurrentUser() != null) {
	        SharedPreferences fontPrefs = getSharedPreferences("font-preferences", MODE_PRIVATE);
	        if (SessionManager.getInstance().getCurrentUser() != null) {
	            fontSizeIndex = fontPrefs.getInt(fontPreferenceKey("default-font-size"), DEFAULT_FONT_SIZE_IDX);
	        }
        } else {
        	fontSizeIndex = DEFAULT_FONT_SIZE_IDX;
        }
        textModeView = (TextModeView) findViewById(R.id.text_view); 
        textModeView.setWebViewClient(webViewClient);
        textModeView.setFocusable(false);
        textModeView.setActivity(IssueTextModeActivity.this);
        registerForContextMenu(textModeView);
        textModeView.getSettings().setJavaScriptEnabled(true);
        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_black));
        // Hides the action bar after 5 seconds unless toggleActionBar cancels this first.
        handler.postDelayed(autoHideTask, 5000);

        final Bundle b = getIntent().getExtras();
        // The extras bundle must be present; a missing article_id reads as 0.
        article = ArticleResourceId.forId(b.getLong("article_id"));
        pubId = b.getString("pub_id");
        issueId = b.getString("issue_id");
        // Starts at page 0 when the intent has no current_page extra.
        currentPage = getIntent().getIntExtra("current_page", 0);
        excerptId = b.getString("excerpt_id");
        contentRepository = LibraryManager.getInstance();
        // Without an excerpt, the issue is looked up by publication and issue id, and the library
        // is reloaded once if the cached one does not contain it.
        if (excerptId == null) {
        	final ArticleRef articleRef = new ArticleRef(pubId, issueId);
            issue = contentRepository.getLibrary().findIssue(articleRef);
            if (issue == null) {
            	issue = contentRepository.reloadLibrary().findIssue(articleRef);
            }
        } else {
        	// Detaches from any issue already held before taking the excerpt's issue.
        	if (issue != null) {
            	issue.removeListener(this);
            	issue = null;
            }
        	// For an excerpt, the issue comes from the IssueController entry of this layout: the
        	// current entry on tablets, the last one on phones. Otherwise issueRequest stays null
        	// and the screen finishes.
        	if(App.isTabletMode()) {
        		issueRequest = IssueController.getInstance().getCurrentEntry();
        	} else if (App.isPhoneMode()){
        		issueRequest = IssueController.getInstance().getLastEntry();
        	} 
        	if (issueRequest != null) {
        		issue = IssueController.getInstance().prepareWithIssueIndex(IssueTextModeActivity.this, issueRequest.getSlug(), issueRequest.getPublisher().getTitle(),
        				issueRequest.getPublisher().getDetails().getName());
        	}
        }
        // With no issue the screen finishes and nothing is loaded.
        if (issue == null) {
            finish();
        } else {
			// Clears listeners of this class left on the issue, so the add that follows leaves
			// this instance registered for callbacks.
			issue.removeListenersOf(getClass());
            issue.addListener(this);

            // A viewable issue loads now; otherwise selectIssue starts the work and onRendered
            // calls loadContent once the issue reports it is rendered.
            if (issue.isViewable()) {
                loadContent();
            } else {
                issue.addListener(this);
                try {
                    contentRepository.selectIssue(issue);
                } catch (ApiErrorException e) {
                    e.printStackTrace();
                    // Known API errors go to ApiClient.showError; any other error shows a custom
                    // OK dialog with IssueTextFinishListener through showWhenActive.
                    final boolean knownError = ApiErrorException.isKnownError(e.getErrorMessage());
                    if (knownError) {
                        ApiClient.showError(e);
                    } else {
                        new DialogFactory(this).buildCustomOkDialog(new IssueTextFinishListener(this)).showWhenActive(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same per-user key as onCreate, so the next time the screen opens for this user
        // it starts at the saved index.
        if (SessionManager.getInstance().hasCurrentUser()) {
	        if(SessionManager.getInstance().getCurrentUser() != null) {
		        SharedPreferences fontPrefs = getSharedPreferences("font-preferences", MODE_PRIVATE);
                fontPrefs.edit().putInt(fontPreferenceKey("default-font-size"), fontSizeIndex).commit();
	        }
            final IssueLibrary library = contentRepository.getLibrary();
            if (library != null) {
            	library.unregisterListenersOf(IssueTextModeActivity.class);
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
    
    @Override
	protected void onDestroy() {
		// issue is null when onCreate finished without finding one, so each removal is guarded.
		if (contentRepository != null) {
			contentRepository.removeListenersOfClass(IssueTextModeActivity.class);
		}
		if (issue != null) {
			issue.removeListenersOf(IssueTextModeActivity.class);
		}
		super.onDestroy();
	}
    
    public void toggleActionBar() {
        // Any pending auto-hide is cancelled first so an older timer cannot hide a bar that was
        // just shown; showing starts a new 5 second timer, while hiding leaves none.
        handler.removeCallbacks(autoHideTask);
		if (!getActionBar().isShowing()) {
			getActionBar().show();
			handler.postDelayed(autoHideTask, 5000);
		} else {
			getActionBar().hide();
		}
	}
    
    final void hideControls() {
        final Animation hide = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        controlsVisibility = View.GONE;
        // controlsVisibility records the new state, and the layout is set GONE while the fade-out
        // animation starts.
        controlsLayout.startAnimation(hide);
        controlsLayout.setVisibility(controlsVisibility);
    }
    
    /**
     * Moves the WebView text size one step between NORMAL, LARGER and LARGEST. Both checks compare
     * the size read before any change, so each call moves only one step: "up" from NORMAL sets
     * LARGER, and the second check still sees NORMAL, so it does not go on to LARGEST. Any other
     * starting size or type leaves the size as it is.
     */
    final void changeTextSize(String type){
        final WebSettings webSettings = textModeView.getSettings();
        final TextSize textSize = webSettings.getTextSize();
        if(type == "down"){
        	if(textSize == TextSize.LARGEST){
            	webSettings.setTextSize(TextSize.LARGER);
            }
        	if(textSize == TextSize.LARGER){
        		webSettings.setTextSize(TextSize.NORMAL);
        	}
        } else if(type == "up") {
        	if(textSize == TextSize.NORMAL){
        		webSettings.setTextSize(TextSize.LARGER);
        	}
        	if(textSize == TextSize.LARGER){
        		webSettings.setTextSize(TextSize.LARGEST);
        	}
        }
    }

    private static String fontPreferenceKey(String key) {
        // Builds the base name, "@" and the current user's id, so each user has a separate value;
        // a current user must exist.
        return key + "@" + SessionManager.getInstance().getCurrentUser().getUserId();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Tells the issue whether the device is now in landscape.
        issue.setFitted(Navigator.isLandscape());
	}
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	// Item id 1 matches case 1 in onContextItemSelected, which starts the share.
    	menu.add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.share_article));
    	super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	boolean isSuccess = false;
    	switch(item.getItemId()) {
    	case 1:
    		shareArticle();
    		isSuccess = true;
    		break;
		default:
			isSuccess = super.onContextItemSelected(item);
			break;
    	}
    	return isSuccess;
    }

	/**
	 * Copies the article's resource file into the issue's email directory, decrypting it when
	 * needed, then offers it through ACTION_SEND with a subject and a short message.
	 */
	private void shareArticle() {
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/xml");
		String subject = "Pagely: " + issue.getArticle(article).getTitle() + ", " + issue.getDisplayName();
		// Long subjects keep their first 50 characters plus "...", so a 62-character subject
		// becomes 53 characters.
		if(subject.length() > 50) {
			subject = subject.substring(0,50) + "...";
		}
		final String sourcePathResource = ResourcePaths.resolvePath(issue, article);
		// The copy keeps only the file name after the last separator: a path ending in
		// /a/page.html gives page.html.
		final String packageName = sourcePathResource.substring(sourcePathResource.lastIndexOf(File.separatorChar) + 1);
		final String directoryPath = FilePaths.emailDirectory(issue);
		final String pathResource = AppStorage.joinPath(directoryPath, packageName);
		final File source = new File(sourcePathResource);
		shareFile = new File(pathResource);
		boolean copied = false;
		OutputStream output = null;
		InputStream reader = null;
		try {
		    output = new FileOutputStream(shareFile);
		    final Rc4 en = new Rc4();
			if (!issue.isPdf() || issue.getImageSuffix() != null) {
				// Encrypted content is keyed by its cache directory path
				final String cacheDirectory = sourcePathResource.substring(0, sourcePathResource.lastIndexOf(File.separatorChar));
		        // The key bytes are the parent directory path encoded in the platform default
		        // charset. PDF issues with no image suffix are copied without decrypting.
		        en.setKey(cacheDirectory.getBytes());
				reader = new Rc4InputStream(new FileInputStream(source), en);
			} else {
				reader = new FileInputStream(source);
			}
            // Copies in 1000-byte chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[1000];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            reader.close();

            output.flush();
            output.close();
            // copied becomes true only after the whole copy and both closes succeed; any
            // IOException leaves it false, and the finally block closes both streams again
            // quietly.
            copied = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		} finally {
			AppStorage.closeQuietly(reader);
			AppStorage.closeQuietly(output);
		}
		// On failure the user sees a toast and any partly written file is removed.
		if (!copied) {
			Toast.makeText(IssueTextModeActivity.this, getResources().getString(R.string.unavailable_share_article), Toast.LENGTH_LONG).show();
			if(shareFile.exists()) {
				shareFile.delete();
			}
			return;
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
		// The message is the user id, or a default name with no signed-in user, then the shared
		// text, the issue name and the recommend text, joined by single spaces.
		final StringBuffer shareFormat = new StringBuffer();
		if (SessionManager.getInstance().getCurrentUser() != null) {
			shareFormat.append(SessionManager.getInstance().getCurrentUser().getUserId());
		} else {
			shareFormat.append(getString(R.string.default_mobile_mail_user));
		}
		shareFormat.append(" ").append(getString(R.string.mobile_mail_shared)).append(" ").append(
				issue.getDisplayName()).append(" ").append(getString(R.string.mobile_mail_reccomend));
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareFormat.toString());
		// Checking resolveActivity first means startActivity is only called when some app can take
		// the share; otherwise the same toast is shown and the copy is deleted.
		if(shareIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(shareIntent);
		} else {
			Toast.makeText(IssueTextModeActivity.this, getResources().getString(R.string.unavailable_share_article), Toast.LENGTH_LONG).show();
			if(shareFile.exists()) {
				shareFile.delete();
			}
		}
	}

	@Override
    public final void onIssueRemoved(Entitlement issue) {
        // Hands the removal to App.postToHandler together with this activity's handler.
        App.postToHandler(issue, handler, this);
    }

    @Override
    public final void onRendered(final Entitlement issue) {
    	// Reacts only to the issue this screen shows. The listener is removed before loading, and
    	// loadContent then adds it again.
    	if (Entitlement.isSame(issue, this.issue)) {
    		this.issue.removeListener(this);
    		loadContent();
    	}
    }

    private void loadContent() {
        final TextModeLayout contentSurface = (TextModeLayout) findViewById(R.id.content);
        // PDF issues get a left padding taken from resources.
        if (issue != null && issue.isPdf()) {
        	contentSurface.setPadding(getResources().getInteger(R.integer.text_mode_pdf_padding), 0, 0, 0);
        }
        contentRepository.addIssueListener(this);
        issue.addListener(this);
        setTitle(issue.getDisplayName());
        htmlContent = ResourceBitmapLoader.readPageFile(issue, article);
        // The base URL is the issue's download directory with a trailing slash, so relative links
        // in the HTML resolve to files in that directory.
        String url = "file://" + ResourcePaths.getDownloadDir(issue) + "/";
        textModeView.loadDataWithBaseURL(url, htmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.issue_text_mode, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean isSuccess = false;
	  if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    switch (keyCode) {
	      // The menu key is consumed here: controls are marked gone and any pending
	      // hideControlsTask is cancelled. Other keys, and any key event not handled here, go to
	      // the base class.
	      case KeyEvent.KEYCODE_MENU:
			controlsVisibility = View.GONE;
			handler.removeCallbacks(hideControlsTask);
			isSuccess = true;
			break;
	    }
	  }
	  if (!isSuccess) {
		isSuccess = super.onKeyDown(keyCode, event);
	  }
	  return isSuccess;  
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      boolean isSuccess = false;
      switch (item.getItemId()) {
        // The index is clamped: at 0 smaller text leaves it at 0, and at 2 larger text leaves it
        // at 2, while changeTextSize steps the WebView size by its own rules.
        case R.id.smaller_text:
      	  changeTextSize("down");
  		  if(fontSizeIndex > 0){
  		     fontSizeIndex--;
  		  }
  		  isSuccess = true;
  		  break;
  		case R.id.larger_text:
  		  changeTextSize("up");
  		  if(fontSizeIndex < CUSTOM_STYLE){
			 fontSizeIndex++;
		  }
  		  isSuccess = true;
  		  break;
  		case R.id.share_article:
  			shareArticle();
  			isSuccess = true;
  			break;
  		default:
  			isSuccess = super.onOptionsItemSelected(item);
  		  break;
  		}
  	  return isSuccess;
    }
    
    @Override
	protected void setActionBarFeature() {
		// Lets the action bar overlay the content instead of taking space above it.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
	}
}
