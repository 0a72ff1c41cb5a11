/*
 * Builds an ACTION_SENDTO intent whose data is one URI assembled from recipient sets, an optional
 * subject and a body. Callers start with create, chain addRecipient and setBody, then call
 * buildIntent. buildUri writes the scheme, then the comma-joined recipients, then the cc, bcc,
 * subject and body query parameters. It passes a flag along so the first parameter gets '?' and
 * later ones get '&'. Addresses are checked against Patterns.EMAIL_ADDRESS on the way in and
 * percent-encoded on the way out.
 */
package app.sdkcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.quanenex.sdk.utils.CryptoUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class EmailIntentBuilder {
    /**
     * LinkedHashSet keeps recipients in insertion order and drops repeated addresses, so the URI
     * lists each one once.
     */
    private final Set<String> recipients = new LinkedHashSet<>();
    private final Set<String> ccRecipients = new LinkedHashSet<>();
    private final Set<String> bccRecipients = new LinkedHashSet<>();
    private final Context context;
    private String subject;
    private String body;

    /**
     * 构造函数
     * @param context Context
     */
    private EmailIntentBuilder(Context context) {
        this.context = (Context) requireNonNull(context);
    }

    /**
     *
     * @param uri StringBuilder
     * @param parameterName String
     * @param parameterValue String
     * @param hasParameter boolean
     * @return boolean
     */
    private boolean appendParam(StringBuilder uri, String parameterName, String parameterValue, boolean hasParameter) {
        // A null value adds nothing and passes the incoming flag through unchanged, so later
        // parameters still pick the right separator.
        if(parameterValue == null){
            return hasParameter;
        }else{
            uri.append(hasParameter?'&':'?');
            uri.append(parameterName);
            uri.append('=');
            uri.append(Uri.encode(parameterValue));
            return true;
        }
    }

    /**
     *
     * @param email String
     */
    private void validateEmail(String email) {
        requireNonNull(email);

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new IllegalArgumentException(CryptoUtil.decryptString("rAugemtni  son t aavil dmeia ldardse sa(ccroidgnt  o")
                    +  CryptoUtil.decryptString("aPttresnE.AMLIA_DDERSS)"));
        }

    }

    /**
     *
     * @param address String
     * @return String
     */
    static String encodeEmailAddress(String address) {
        int atIndex = address.lastIndexOf('@');
        String username = address.substring(0, atIndex);
        String domainName = address.substring(atIndex + 1);
        return Uri.encode(username) + "@" + Uri.encode(domainName);
    }

    /**
     *
     * @param s String
     * @return String
     */
    static String normalizeNewlines(String s) {
        // Turns CRLF and lone CR into LF first, then every LF into CRLF, so a\rb\nc\r\n becomes
        // a\r\nb\r\nc\r\n without doubling the existing CRLF pairs.
        return s.replaceAll("\r\n", "\n").replace('\r', '\n').replaceAll("\n", "\r\n");
    }

    /**
     *
     * @param email String
     * @return EmailIntentBuilder
     */
    public EmailIntentBuilder addRecipient(String email) {
        // Validation runs before the add, so an invalid address throws IllegalArgumentException
        // and leaves the set unchanged.
        this.validateEmail(email);
        this.recipients.add(email);
        return this;
    }

    /**
     *
     * @param uri StringBuilder
     * @param queryParameterName String
     * @param parameterValues Set
     * @param hasParameter boolean
     * @return boolean
     */
    private boolean appendParamSet(StringBuilder uri, String queryParameterName, Set<String> parameterValues, boolean hasParameter) {
        if(parameterValues.isEmpty()){
            return hasParameter;
        }else {
            uri.append(hasParameter?'&':'?');
            uri.append(queryParameterName);
            uri.append('=');
            this.appendAddresses(uri, parameterValues);
            return true;
        }
    }

    /**
     * 创建uri
     * @return Uri
     */
    private Uri buildUri() {
        StringBuilder uri = new StringBuilder(1024);
        uri.append(CryptoUtil.decryptString("amliot:"));
        this.appendAddresses(uri, this.recipients);
        // The cc call starts with the flag false because no '?' has been written yet. Each call
        // returns whether a parameter now exists.
        boolean hasParameter =
                appendParamSet(uri, CryptoUtil.decryptString(CryptoUtil.decryptString(CryptoUtil.decryptString("cc"))), this.ccRecipients, false);
        hasParameter = this.appendParamSet(uri, CryptoUtil.decryptString("cbc"), this.bccRecipients, hasParameter);
        hasParameter = this.appendParam(uri, CryptoUtil.decryptString("usjbcet"), this.subject, hasParameter);
        appendParam(uri, CryptoUtil.decryptString("obyd"), this.body, hasParameter);
        return Uri.parse(uri.toString());
    }

    /**
     *
     * @param uri StringBuilder
     * @param recipients Set
     */
    private void appendAddresses(StringBuilder uri, Set<String> recipients) {
        if(!recipients.isEmpty()){
            Iterator<String> iterator = recipients.iterator();

            while(iterator.hasNext()) {

                String address = iterator.next();
                uri.append(EmailIntentBuilder.encodeEmailAddress(address));
                uri.append(',');
            }

            // Drops the trailing comma left by the loop. An empty set skips this, so nothing is
            // removed.
            uri.setLength(uri.length() - 1);
        }
    }

    /**
     * 内容
     * @param body String
     * @return EmailIntentBuilder
     */
    public EmailIntentBuilder setBody(String body) {
        requireNonNull(body);
        // The stored body is already normalized, so buildUri only has to percent-encode it.
        this.body = EmailIntentBuilder.normalizeNewlines(body);
        return this;
    }

    /**
     * 新建一个 Intent
     * @return Intent
     */
    public Intent buildIntent() {
        Uri uri = this.buildUri();
        return new Intent(Intent.ACTION_SENDTO, uri);
    }

    /**
     *
     * @param argument Object
     * @return Object
     */
    private static Object requireNonNull(Object argument) {
        if (argument == null) {
            throw new IllegalArgumentException( CryptoUtil.decryptString("rAugemtnm su ton tebn lul"));
        } else {
            return argument;
        }
    }

    /**
     * 构建
     * @param context Context
     * @return EmailIntentBuilder
     */
    public static EmailIntentBuilder create(Context context) {
        return new EmailIntentBuilder(context);
    }
}
