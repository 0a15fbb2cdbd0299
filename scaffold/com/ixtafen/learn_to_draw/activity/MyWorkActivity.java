/*
 * Placeholder in branch browse only: the real MyWorkActivity is still excluded from the build here, and
 * the screens of this branch name it. Delete scaffold/ and its -sourcepath lines in pom.xml when
 * the real one compiles.
 */
package com.ixtafen.learn_to_draw.activity;

import android.support.v7.app.AppCompatActivity;

public class MyWorkActivity extends AppCompatActivity {
}
