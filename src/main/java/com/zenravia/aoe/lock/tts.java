package com.zenravia.aoe.lock;

import android.service.quicksettings.TileService;

public class tts extends TileService {
}
