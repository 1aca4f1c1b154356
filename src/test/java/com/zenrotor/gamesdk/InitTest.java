package com.zenrotor.gamesdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesTheBackendAndTellsTheGame() {
        startGame();
        assertEquals("initSuccess:200 初始化成功！", last());
        assertEquals("/sdk/startup", backend.requests().get(0));
    }
}
