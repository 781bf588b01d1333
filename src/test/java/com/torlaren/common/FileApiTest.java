/*
 * Uploads files over HTTP and downloads them again. The stored name returned as fileFullName,
 * under the bd folder segment, must find the bytes, while the client's name is kept for the
 * response and for the Content-Disposition header. A second test uploads an editor image and
 * fetches it from the url the upload returns.
 */
package com.torlaren.common;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

import com.fasterxml.jackson.databind.JsonNode;
import com.torlaren.support.ApiTestSupport;

class FileApiTest extends ApiTestSupport {

    static final String F = "/api/common/file/";

    /**
     * Every upload here sends its part under the name file, with the text encoded as UTF-8.
     */
    static MockMultipartFile file(String name, String text) {
        return new MockMultipartFile("file", name, "application/octet-stream", text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void filesAreUploadedAndDownloadedUnderTheirOriginalName() throws Exception {
        // The name mixes non-ASCII characters and a space and comes back unchanged.
        JsonNode one = call(multipart(F + "upload").file(file("보고서 one.txt", "first")), 200).path("data");
        assertThat(one.path("fileName").asText()).isEqualTo("보고서 one.txt");
        JsonNode many = call(multipart(F + "multi-upload").file(file("a.txt", "A")).file(file("b.txt", "B")), 200).path("data");
        assertThat(many).extracting(n -> n.path("fileName").asText()).containsExactly("a.txt", "b.txt");

        // Downloads are addressed by folder segment and stored name, and the fileName parameter
        // carries the name for the response.
        MockHttpServletResponse res = send(get(F + "download/bd/" + many.get(1).path("fileFullName").asText()).param("fileName", "b.txt"));
        assertThat(res.getContentAsString()).isEqualTo("B");
        res = send(get(F + "download/bd/" + one.path("fileFullName").asText()).param("fileName", "보고서 one.txt"));
        assertThat(res.getContentAsString()).isEqualTo("first");
        // The non-ASCII part of the name appears percent-encoded as UTF-8 in the header.
        assertThat(res.getHeader("Content-Disposition")).contains(URLEncoder.encode("보고서", StandardCharsets.UTF_8));

        // An unknown folder segment, an unknown stored name and an empty upload are each refused.
        call(get(F + "download/zz/" + one.path("fileFullName").asText()).param("fileName", "x.txt"), 404);
        call(get(F + "download/bd/" + "missing.txt").param("fileName", "x.txt"), 404);
        call(multipart(F + "upload").file(file("empty.txt", "")), 400);
    }

    @Test
    void editorImageOpensAtTheReturnedUrl() throws Exception {
        // A short byte array stands as the image; the download must return exactly these bytes.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String url = call(multipart(F + "upload/editor").file(new MockMultipartFile("file", "pic.png", "image/png", png)), 200)
                .path("data").path("url").asText();
        assertThat(url).startsWith("/upload/image/ii/");
        // Although HTML is accepted first, the response is the raw image with its own image/png
        // type.
        MockHttpServletResponse res = mvc.perform(get(url).cookie(admin()).accept(MediaType.TEXT_HTML, MediaType.ALL)).andReturn().getResponse();
        assertThat(res.getStatus()).isEqualTo(200);
        assertThat(res.getContentType()).isEqualTo("image/png");
        assertThat(res.getContentAsByteArray()).isEqualTo(png);
        // Both an unknown folder segment and an unknown file name give 404.
        call(get("/upload/image/zz/pic.png"), 404);
        call(get("/upload/image/ii/nothere.png"), 404);
    }
}
