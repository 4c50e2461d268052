// Stand-in for the Qiniu cloud storage: takes the SDK's form upload (token, key, file) and keeps the file on local disk,
// then serves it back under the download domain (qiniu.domain points at /standin/qiniu/file).
package com.quatatec.standin;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.DigestUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UriUtils;

import javax.servlet.http.HttpServletRequest;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

@RestController
@RequestMapping("/standin/qiniu")
public class QiniuStandIn {

    private final Path dir;

    public QiniuStandIn(@Value("${standin.qiniu.dir:${java.io.tmpdir}/standin-qiniu}") String dir) {
        this.dir = Paths.get(dir);
    }

    @PostMapping("/up")
    public ResponseEntity<Map<String, String>> upload(@RequestParam(required = false) String token, @RequestParam(required = false) String key,
                                                      @RequestParam("file") MultipartFile file) throws IOException {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-Reqid", UUID.randomUUID().toString());
        // Only the number of colon-separated parts in the token is checked here. Qiniu also
        // verifies the signature and the put policy carried in the token.
        if (token == null || token.split(":").length != 3) {
            return new ResponseEntity<>(Collections.singletonMap("error", "bad token"), headers, HttpStatus.UNAUTHORIZED);
        }
        byte[] bytes = file.getBytes();
        // Here the default key and the returned hash are both the MD5 hex of the bytes. Qiniu uses
        // its own SHA-1-based etag for both.
        String name = key != null ? key : DigestUtils.md5DigestAsHex(bytes);
        Path target = resolve(name);
        Files.createDirectories(target.getParent());
        Files.write(target, bytes);
        Map<String, String> ret = new java.util.HashMap<>();
        ret.put("key", name);
        ret.put("hash", DigestUtils.md5DigestAsHex(bytes));
        return ResponseEntity.ok().headers(headers).contentType(MediaType.APPLICATION_JSON).body(ret);
    }

    @GetMapping("/file/**")
    public ResponseEntity<byte[]> download(HttpServletRequest request) throws IOException {
        String path = (String) request.getAttribute(HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
        String key = UriUtils.decode(path.substring("/standin/qiniu/file/".length()), StandardCharsets.UTF_8);
        Path file = resolve(key);
        if (!Files.isRegularFile(file)) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok().contentType(MediaType.APPLICATION_OCTET_STREAM).body(Files.readAllBytes(file));
    }

    private Path resolve(String key) {
        Path p = dir.resolve(key).normalize();
        if (!p.startsWith(dir.normalize())) {
            throw new IllegalArgumentException("bad key: " + key);
        }
        return p;
    }
}
