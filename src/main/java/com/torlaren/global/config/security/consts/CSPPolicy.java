/*
 * Assembles a Content-Security-Policy header value from fixed source lists. getPolicy builds one
 * directive string per CSPType through createPolicy, then joins only the script, connect, img,
 * frame and form directives through policyAppend, ending each with a semicolon. The value is
 * rebuilt on every call and no state is kept.
 */
package com.torlaren.global.config.security.consts;

import lombok.NonNull;

public class CSPPolicy {

    /**
     * Sources are written into the header exactly as spelled here, including the quotes around
     * 'self'.
     */
    private final static String DAUM = "*.daumcdn.net";
    private final static String DAUM_MAP = "*.map.daum.net";
    private final static String SELF = "'self'";
    private final static String CYBER_ALL = "*.portal.example";
    private final static String INICIS = "*.inicis.com";
    private final static String KMC = "*.kmcert.com";

    private final static String GOOGLE_FONT1 = "*.googleapis.com";
    private final static String GOOGLE_FONT2 = "*.gstatic.com";
    private final static String KAKAO_API = "*.kakao.com";
    private final static String NAVER_IMAGE = "*.pstatic.net";
    private final static String ALADIN_IMAGE = "*.aladin.co.kr";
    private final static String KAKAO_IMAGE = "*.kakaocdn.net";

    private final static String NAVER = "*.naver.com";
    private final static String KAKAO = "*.kakao.com";
    private final static String FACEBOOK = "*.facebook.com";
    private final static String APPLE = "*.apple.com";
   
    /**
     * Appended after every directive with no following space, so the header value ends with a
     * trailing semicolon.
     */
    private final static String endCSP = ";";

    /**
     * Output shape is "script-src 'self' ...;connect-src 'self' ...;img-src ...;frame-src
     * ...;form-action ...;", in exactly this append order.
     */
    public static String getPolicy(){
        StringBuilder stringBuilder = new StringBuilder();

        String[] scriptPolicies = new String[]{SELF, CYBER_ALL, DAUM, "'unsafe-inline'"};
        String scriptPolicy = createPolicy(CSPType.SCRIPT, scriptPolicies);

        String[] stylePolicies = new String[]{SELF, CYBER_ALL, GOOGLE_FONT1, "data:", GOOGLE_FONT2};
        String stylePolicy = createPolicy(CSPType.STYLE, stylePolicies);

        String[] connectPolicies = new String[]{SELF, CYBER_ALL, DAUM , KAKAO_API};
        String connectPolicy = createPolicy(CSPType.CONNECT, connectPolicies);

        String[] imgPolicies = new String[]{SELF, CYBER_ALL, "data:", "blob:", NAVER_IMAGE , ALADIN_IMAGE, KAKAO_IMAGE};
        String imgPolicy = createPolicy(CSPType.IMG, imgPolicies);

        String[] fontPolicies = new String[]{SELF, CYBER_ALL, GOOGLE_FONT1, "data:", GOOGLE_FONT2};
        String fontPolicy = createPolicy(CSPType.FONT, fontPolicies);

        String[] objPolicies = new String[]{SELF, CYBER_ALL, KAKAO_API};
        String objPolicy = createPolicy(CSPType.OBJECT, objPolicies);

        String[] mediaPolicies = new String[]{SELF, CYBER_ALL};
        String mediaPolicy = createPolicy(CSPType.MEDIA, mediaPolicies);
        
        // frame-src allows the same external hosts as form-action plus one additional map host.
        String[] framePolicies = new String[]{SELF, CYBER_ALL, DAUM_MAP, INICIS, KMC, NAVER, KAKAO, FACEBOOK, APPLE};
        String framePolicy = createPolicy(CSPType.FRAME, framePolicies);

        String[] formPolicies = new String[]{SELF, CYBER_ALL, INICIS, KMC, NAVER, KAKAO, FACEBOOK, APPLE};
        String formPolicy = createPolicy(CSPType.FORM, formPolicies);

        // style, font, object, media 정책은 생성만 하고 헤더에는 포함하지 않는다.
        policyAppend(stringBuilder, scriptPolicy);
        policyAppend(stringBuilder, connectPolicy);
        policyAppend(stringBuilder, imgPolicy);

        policyAppend(stringBuilder, framePolicy);
        policyAppend(stringBuilder, formPolicy);

        return stringBuilder.toString();
    }

    private static void policyAppend(StringBuilder stringBuilder, String policy) {
     stringBuilder.append(policy);
     stringBuilder.append(endCSP);
    }

    /**
     * Writes the directive name, then each source preceded by one space; with no sources the
     * result is the bare name. Example: createPolicy(CSPType.MEDIA, "'self'") returns "media-src
     * 'self'". A null type throws NullPointerException before anything is built.
     */
    private static String createPolicy(@NonNull CSPType cspType, String... sources){
        if(cspType == null) throw new NullPointerException("cspType is marked non-null but is null");

        StringBuilder sb = new StringBuilder();
        sb.append(cspType.getType());

        for(String s : sources){
            sb.append(" ");
            sb.append(s);
        }

        return sb.toString();
    }
}
