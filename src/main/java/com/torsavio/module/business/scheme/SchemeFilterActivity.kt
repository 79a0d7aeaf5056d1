/*
 * Takes a deep-link intent, logs each part of its URI, hands the URI to ARouter for navigation and
 * then closes itself.
 */
package com.torsavio.module.business.scheme

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter as Router

/**
 * 接收 scheme 跳转，打印 Uri 各部分后交给路由导航
 *
 */
class SchemeFilterActivity : AppCompatActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    intent.data?.let {
      val builder = StringBuilder()
      builder.append("scheme: ${it.scheme}")
          .append("\nhost: ${it.host}")
          .append("\nport: ${it.port}")
          .append("\npath: ${it.path}")
          .append("\nqueryString: ${it.query}")
      Log.e("===", "router : ".plus(builder))

      Router.getInstance().build(it).navigation()
    }
    // finish runs even when the intent has no URI, so this activity never stays open after
    // onCreate.
    finish()
  }
}
