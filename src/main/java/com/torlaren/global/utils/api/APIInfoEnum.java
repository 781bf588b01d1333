/*
 * Lists outside endpoints, each with a URL and an HTTP method string. Constants whose name
 * contains "CYBER" start as relative paths. After it is constructed, the nested Spring component
 * prefixes each of those paths with the search-library base URL from EnvironmentUtil. Because it
 * does this through setUrl, it changes constants that are shared process-wide. Code that reads
 * these URLs before that component initializes gets the bare path.
 */
package com.torlaren.global.utils.api;

import com.torlaren.global.utils.spring.EnvironmentUtil;

import jakarta.annotation.PostConstruct;

import java.util.Arrays;

import org.springframework.stereotype.Component;

/**
 * 다른 사이트 연동을 위한 ENUM 클래스.
 */
public enum APIInfoEnum {
    //URL 과 URL METHOD
    ALADIN_OPEN_API_SEARCH("http://www.aladin.co.kr/ttb/api/ItemSearch.aspx?ttbkey=YOUR_TTB_KEY&SearchTarget=Book&output=JS&Version=20070901&Sort=Title&InputEncoding=utf-8&Omitkey=1&outofStockfilter=1", APIInfoEnum.METHOD_GET),
    ALADIN_OPEN_API_DETAIL("http://www.aladin.co.kr/ttb/api/ItemLookUp.aspx", APIInfoEnum.METHOD_GET),
    KAKAO_OPEN_API_GPS_XY("https://dapi.kakao.com/v2/local/search/address.JSON", APIInfoEnum.METHOD_GET),
    USER_PAGE_BANNER_API("https://www.library.kr/cyber/api/banners", APIInfoEnum.METHOD_GET),
    CYBER_REAL_API("/api/ggunion/book/searchRealTime", APIInfoEnum.METHOD_POST),
    CYBER_BOOK_API("/api/ggunion/book/searchList", APIInfoEnum.METHOD_GET),
    CYBER_CATALOG_API("/api/ggunion/catalog/searchList", APIInfoEnum.METHOD_GET),
    CYBER_THUMBNAIL_API("/api/ggunion/catalog/thumbnail", APIInfoEnum.METHOD_GET),
    CYBER_REGION_API("/api/ggunion/mng/cd/list", APIInfoEnum.METHOD_GET);

    /**
     * These are compile-time constants, so the constant list above can use them even though they
     * are declared later.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private String url;
    private String type;

    APIInfoEnum(final String url, final String type){
        this.setUrl(url);
        this.setType(type);
    }
    
    @Component
    public static class APIInfoInjector {
    	
    	private final EnvironmentUtil env;
    	
    	public APIInfoInjector(EnvironmentUtil environmentUtil) {
    		this.env = environmentUtil;
    	}

		/**
		 * Runs once, after the injector is built with its EnvironmentUtil. For example,
		 * CYBER_BOOK_API goes from its bare path to the base URL followed by that path.
		 */
		@PostConstruct
		public void getSearchLibAPIUrl() {
			Arrays.stream(APIInfoEnum.values())
				.forEach(APIInfo -> {
					// A substring match on the constant name picks the relative entries. A new
					// constant is rewritten only if its name contains "CYBER".
					if (APIInfo.name().contains("CYBER")) {
						APIInfo.setUrl(env.getSearchLibraryIpUrl() + APIInfo.getUrl());
					}
				});
		}
    }

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
