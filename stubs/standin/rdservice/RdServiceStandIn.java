/*
 * Stand-in for a fingerprint device's RD service app (not part of the app; see README, "Stand-ins"): answers the
 * capture intent (action in.gov.uidai.rdservice.fp.CAPTURE, extra PID_OPTIONS) as a device would, with a PID block
 * (extra PID_DATA) whose Resp carries the device's result. Devices and their drivers are not rebuilt: the
 * biometric block is random bytes.
 */
package standin.rdservice;

import android.content.Intent;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RdServiceStandIn {
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    private RdServiceStandIn() {
    }

    /** The reply to a capture request: errCode 0 with a captured PID, else the device's error and no PID. */
    public static Intent capture(Intent request, int errCode, String errInfo) {
        if (!CAPTURE.equals(request.getAction()) || request.getStringExtra("PID_OPTIONS") == null) {
            throw new IllegalArgumentException("Not a capture request: " + request);
        }
        String options = request.getStringExtra("PID_OPTIONS");
        boolean captured = errCode == 0;
        StringBuilder pid = new StringBuilder("<PidData><Resp errCode=\"").append(errCode)
                .append("\" errInfo=\"").append(errInfo)
                .append("\" fCount=\"").append(captured ? option(options, "fCount") : "0")
                .append("\" fType=\"").append(option(options, "fType"))
                .append("\" qScore=\"").append(captured ? 80 : 0).append("\"/>");
        if (captured) {
            // A real RD service encrypts the biometric block and wraps its key in Skey; here Skey,
            // Hmac and Data come from the same random bytes.
            byte[] block = new byte[64];
            new SecureRandom().nextBytes(block);
            String data = Base64.getEncoder().encodeToString(block);
            pid.append("<DeviceInfo dpId=\"STANDIN\" rdsId=\"").append(request.getPackage())
                    .append("\" rdsVer=\"1.0\" mi=\"STANDIN\" mc=\"\" dc=\"\"/>")
                    .append("<Skey ci=\"STANDIN\">").append(data, 0, 16).append("</Skey><Hmac>")
                    .append(data, 16, 32).append("</Hmac><Data type=\"").append(option(options, "format")
                    .equals("1") ? "P" : "X").append("\">").append(data).append("</Data>");
        }
        return new Intent().putExtra("PID_DATA", pid.append("</PidData>").toString());
    }

    private static String option(String options, String name) {
        Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(options);
        return value.find() ? value.group(1) : "";
    }
}
