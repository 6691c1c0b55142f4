package io.braneren.bepretty_clientes.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AvatarUploadInfo implements Serializable {

    @SerializedName("access_key_id")
    @Expose
	public String accessKeyId;

    @SerializedName("policy")
    @Expose
	public String policy;

    @SerializedName("signature")
    @Expose
	public String signature;

    @SerializedName("key")
    @Expose
	public String key;

    @SerializedName("filename")
    @Expose
	public String filename;

    @SerializedName("url")
    @Expose
	public String url;
}
