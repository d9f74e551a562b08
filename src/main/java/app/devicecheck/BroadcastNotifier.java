/*
 * Turns callback reports into local broadcasts inside the app process. report decides by severity
 * whether to call sendBroadcast. sendBroadcast puts the message as a string extra in an intent
 * whose action matches ACTION and sends it through the LocalBroadcastManager obtained at
 * construction. setResult ignores its argument, and getCodes returns the codes given to the
 * constructor.
 */
package app.devicecheck;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Forwards reported messages as local broadcasts.
 */
public class BroadcastNotifier implements Callback {

    public static final String ACTION = StringDecoder.decode("F588A45938B772FB9940F1");
    public static final String EXTRA_KEY = StringDecoder.decodeWrapped(StringDecoder.wrap("E887AE4522B06CE696"));

    public final LocalBroadcastManager manager;
    public final ProbeCodes codes;

    public BroadcastNotifier(Context context, ProbeCodes codes) {
        this.manager = LocalBroadcastManager.getInstance(context);
        this.codes = codes;
    }

    @Override
    public void setResult(Integer integer) {
    }

    @Override
    public void report(Integer severity, String message) {
        // A null severity is broadcast just like severity 1. Severity 0, and every value other
        // than 1, sends nothing.
        if (severity == null) {
            sendBroadcast(message);
            return;
        }

        switch (severity) {
            case 0:
                break;
            case 1:
                sendBroadcast(message);
                break;
            default:
                StringDecoder.decode("C7BB8D6F2FB57EE2");
                StringDecoder.decodeWrapped(StringDecoder.wrap("F4A7836412834392A563DFC3452CC75FB7E3BE50240A"));
                break;
        }
    }

    @Override
    public ProbeCodes getCodes() {
        return codes;
    }

    public final void sendBroadcast(String message) {
        Intent intent = new Intent(StringDecoder.decode("F588A45938B772FB9940F1"));
        intent.putExtra(StringDecoder.decodeWrapped(StringDecoder.wrap("E887AE4522B06CE696")), message);
        manager.sendBroadcast(intent);
    }
}
