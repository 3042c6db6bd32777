/*
 * Handles the login-finished broadcast for an account authenticator activity. It reads the
 * Feedback extra and shows a toast for each kind of failure. On success it returns the account
 * name and type to the account manager as the activity's result, opens DigdagActivity with a slide
 * transition and finishes the login screen. Any feedback other than OK, including a missing one,
 * ends with a call to onFailReceive, an empty hook for subclasses.
 */
package nl.brabezo.digdag.ouder.broadcast;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import nl.brabezo.digdag.ouder.Constants;
import nl.brabezo.digdag.ouder.activity.DigdagActivity;
import nl.brabezo.digdag.ouder.lib.R;
import nl.brabezo.digdag.ouder.service.DigdagIntentService;
import nl.brabezo.digdag.ouder.service.DigdagIntentService.Feedback;
import nl.brabezo.digdag.ouder.view.ToastBuilder;

import org.joda.time.Duration;

public class LoginDataUpdateReceiver extends BroadcastReceiver
{

    private final AccountAuthenticatorActivity activity;

    public LoginDataUpdateReceiver(AccountAuthenticatorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts with other actions are ignored entirely, so onFailReceive runs only for login
        // results.
        if ("nl.brabezo.digdag.ouder.login.finish".equals(intent.getAction()))
        {
            Feedback feedback = (Feedback) intent.getSerializableExtra(DigdagIntentService.Feedback.class
                    .getName());
            if (Feedback.WRONG_LOCATIE.equals(feedback))
            {
                new ToastBuilder(activity).setToastText(R.string.login_locatie_incorrect).build().show();
            }
            else if (Feedback.NO_ACCOUNT_FOUND.equals(feedback))
            {
                // The same exception extra fills both placeholders of the message.
                new ToastBuilder(activity).setToastText(R.string.login_noaccountfound,
                        intent.getStringExtra(Exception.class.getName()),
                        intent.getStringExtra(Exception.class.getName())).build().show();
            }
            else if (Feedback.WRONG_USERNAME_PASSWORD.equals(feedback))
            {
                new ToastBuilder(activity).setToastText(R.string.login_incorrect).build().show();
            }
            else if (Feedback.WRONG_USERNAME_PASSWORD_ATTEMPTS.equals(feedback))
            {
                // The remaining count arrives as a string and is put into the message unchanged.
                String attemptsString = intent.getStringExtra("digdag-Retry-Attempts-Remaining");
                new ToastBuilder(activity).setToastText(R.string.login_attempts_left, attemptsString).build().show();
            }
            else if (Feedback.WRONG_USERNAME_PASSWORD_LOCKED.equals(feedback))
            {
                String timeoutString = intent.getStringExtra("digdag-Retry-Period");
                // The retry period comes as a Joda duration string such as PT90S; a null or
                // malformed value makes parse throw.
                Duration timeout = Duration.parse(timeoutString);
                // Whole minutes take precedence: PT90S gives "1 minuten", PT45S gives "45
                // seconden", and a zero period leaves the raw string in the message.
                if (timeout.getStandardMinutes() > 0)
                {
                    timeoutString = timeout.getStandardMinutes() + " minuten";
                }
                else if (timeout.getStandardSeconds() > 0)
                {
                    timeoutString = timeout.getStandardSeconds() + " seconden";
                }
                new ToastBuilder(activity).setToastText(R.string.login_too_many_errors, timeoutString).build().show();
            }
            else if (Feedback.CUSTOM_EXCEPTION.equals(feedback))
            {
                new ToastBuilder(activity).setToastText(intent.getStringExtra(Exception.class.getName())).build()
                        .show();
            }
            else if (Feedback.EXCEPTION.equals(feedback))
            {
                String message = intent.getStringExtra(Exception.class.getName());
                // Same mapping as elsewhere: a message containing 503 becomes the unreachable
                // text, and anything else, null included, becomes the generic error text.
                if (message != null && message.contains("503"))
                {
                    message = activity.getResources().getString(R.string.message_niet_bereikbaar);
                }
                else
                {
                    message = activity.getResources().getString(R.string.message_exception);
                }
                new ToastBuilder(activity).setToastText(message).build().show();
            }
            else if (Feedback.OK.equals(feedback))
            {
                String accountName = intent.getStringExtra("nl.brabezo.digdag.ouder.login.username");
                final Intent resultintent = new Intent();
                resultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultintent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
                resultintent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, Constants.ACCOUNT_TYPE());
                // The extras bundle becomes the authenticator result, so whoever started the
                // account flow receives the account name and type.
                activity.setAccountAuthenticatorResult(resultintent.getExtras());
                activity.setResult(Activity.RESULT_OK, resultintent);

                Intent nextActivityIntent = new Intent(activity, DigdagActivity.class);
                activity.startActivity(nextActivityIntent);
                // The transition has to follow startActivity and precede finish to apply to this
                // switch of screens.
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                activity.finish();
            }

            // Null feedback also counts as failure here, even though no toast is shown for it.
            if (!Feedback.OK.equals(feedback))
            {
                onFailReceive();
            }
        }
    }

    public void onFailReceive()
    {
    }
}
