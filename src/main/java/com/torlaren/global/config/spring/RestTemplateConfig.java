package com.torlaren.global.config.spring;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * 설명 : Rest Template 설정
 */
@Configuration
public class RestTemplateConfig {

    /**
     * Shared default client using the 10-second connect and read timeouts from
     * defaultRequestFactory.
     */
    @Bean
    public RestTemplate restTemplate() {return new RestTemplate(defaultRequestFactory());}

    /**
     * AI 서버 호출용 RestTemplate
     * - 연결/응답 대기시간을 넉넉히 설정
     * - 별도 빈 이름을 부여해 주입 시 구분
     */
    @Bean("aiRestTemplate")
    public RestTemplate aiRestTemplate() {
        // Built separately rather than reusing defaultRequestFactory, so the longer 60-second read
        // timeout does not leak into the shared factory.
        SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();

        // 연결 타임아웃: 10초
        int conn = (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        // 응답 대기(읽기) 타임아웃: 60초
        int read = (int) TimeUnit.MILLISECONDS.convert(60, TimeUnit.SECONDS);

        factory.setConnectTimeout(conn);
        factory.setReadTimeout(read);

        return new RestTemplate(factory);
    }

    /**
     * Exposed as a bean, so other injections of SimpleClientHttpRequestFactory receive this
     * 10-second instance.
     */
    @Bean
    public SimpleClientHttpRequestFactory defaultRequestFactory() {
        // 10초 설정
        final int CONN_TIME_OUT_MILI = (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);
        final int READ_TIME_OUT_MILI = (int) TimeUnit.MILLISECONDS.convert(10, TimeUnit.SECONDS);

        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();

        // 연결 대기 시간 설정(서버와 연결 맺기까지 대기)
        requestFactory.setConnectTimeout(CONN_TIME_OUT_MILI);
        // 읽기 대기 시간 설정(데이터 수신까지 대기)
        requestFactory.setReadTimeout(READ_TIME_OUT_MILI);

        return requestFactory;
    }
}
