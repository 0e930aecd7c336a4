package com.lorrezo;

import com.lorrezo.contentserver.ContentServer;
import java.io.File;
import org.junit.rules.ExternalResource;

/** Starts the content server stand-in (stubs/content) on a free port of this machine and points AppConst.CONTENT_URL at it. */
public class ContentRule extends ExternalResource {
    private ContentServer server;
    private String before;

    @Override
    protected void before() {
        server = new ContentServer(new File("stubs/content"));
        before = AppConst.CONTENT_URL;
        AppConst.CONTENT_URL = server.getUrl();
    }

    @Override
    protected void after() {
        stop();
        AppConst.CONTENT_URL = before;
    }

    /** Stops the server early, as a content server that has gone away. */
    public void stop() {
        server.stop();
    }
}
