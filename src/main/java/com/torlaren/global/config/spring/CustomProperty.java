/*
 * Mutable holder for external engine addresses, SSO domains with their context paths, and API
 * credentials and keys. Lombok generates a getter, a setter and toString for each field, and the
 * class holds no logic of its own.
 */
package com.torlaren.global.config.spring;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 설명 : Custom property 설정
 */
@ToString
@Setter
@Getter
public class CustomProperty {

	private String kmcDomainCode;

	private String searchEngineIP;
	private String searchEnginePort;

	private String searchKeywordEngineIP;
	private String searchKeywordEnginePort;

	private String naverClientId;
	private String naverClientSecret;

	private String ebookEngineIP;

	private String ssoDomainHome;
	private String ssoDomainHomeContextPath;

	private String ssoDomainEbook;
	private String ssoDomainEbookContextPath;

	private String ssoDomainBookDelivery;
	private String ssoDomainBookDeliveryContextPath;

	private String ssoAesKey;

	private String jwtSecretKey;
}
