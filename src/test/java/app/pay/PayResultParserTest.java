/*
 * Checks the pay result parser, the gateway lookup and the finishing task under Robolectric, each
 * through a single call and its returned value or the activity's resulting state.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.pay.config.PayConfig;
import app.pay.context.PayContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayResultParserTest {
    @Test
    public void alipayResultIsParsedAndAnUnreadableOneCountsAsCanceled() {
        // Each pair is key={value} ending in a semicolon; braces inside a value, as in the memo,
        // stay in the parsed text, and only the outer pair is removed.
        Map<String, String> paid = PayResultParser.parseResultSafe(new PayContext(),
                "resultStatus={9000};memo={ok {a}b};result={out_trade_no=\"7\"&success=\"true\"};");
        assertEquals("9000", paid.get("resultStatus"));
        assertEquals("ok {a}b", paid.get("memo"));
        assertEquals("out_trade_no=\"7\"&success=\"true\"", paid.get("result"));

        // Without braces the input cannot be read, so the parser returns the fixed canceled result
        // instead of throwing.
        Map<String, String> unreadable = PayResultParser.parseResultSafe(new PayContext(), "resultStatus=9000");
        assertEquals("6001", unreadable.get("resultStatus"));
        assertEquals("用户取消", unreadable.get("memo"));
        assertEquals("", unreadable.get("result"));
    }

    @Test
    public void productionGatewayAndFinishTask() {
        assertEquals(PayConfig.defaultUrl, GatewayUrl.getGatewayUrl(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(PayConfig.defaultUrl, GatewayUrl.getGatewayUrl(activity));
        new FinishActivityTask(activity).run();
        assertTrue(activity.isFinishing());
    }
}
