// Stand-in for xUtils 2's MultipartEntity: httpmime's multipart/form-data entity, so it is an
// org.apache.http.HttpEntity for HttpPost.setEntity and takes parts with addPart(name, body).
package com.lidroid.xutils.http.client.multipart;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
