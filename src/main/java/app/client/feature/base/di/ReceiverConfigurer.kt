package app.client.feature.base.di

import com.xd.callshow.swing.repository.RemoteDataSource as AudioType
import com.xd.callshow.swing.repository.MainRepository as ConfigOne
import com.xd.callshow.swing.repository.FeedbackRepository as PermissionRequester
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

// Module body that registers the three services as singletons.
object ReceiverConfigurer : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    val audioTypeDefinition: BeanDefinition<AudioType> = BeanDefinition(null, null, AudioType::class)
    audioTypeDefinition.apply {
      definition = { AudioType() }
      kind = Kind.Single
    }
    module.declareDefinition(audioTypeDefinition, Options(false, false))
    val configOneDefinition: BeanDefinition<ConfigOne> = BeanDefinition(null, null, ConfigOne::class)
    configOneDefinition.apply {
      definition = { ConfigOne(get(AudioType::class, null, null)) }
      kind = Kind.Single
    }
    module.declareDefinition(configOneDefinition, Options(false, false))
    val permissionRequesterDefinition: BeanDefinition<PermissionRequester> = BeanDefinition(null, null, PermissionRequester::class)
    permissionRequesterDefinition.apply {
      definition = { PermissionRequester(get(AudioType::class, null, null)) }
      kind = Kind.Single
    }
    module.declareDefinition(permissionRequesterDefinition, Options(false, false))
  }
}
