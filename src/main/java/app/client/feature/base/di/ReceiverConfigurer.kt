/*
 * Koin module body that gives a remote data source and two repositories each a factory lambda,
 * marks them single and adds them to the given module. Both repositories get their data source
 * from the container through get(), so they share the one instance the container makes.
 */
package app.client.feature.base.di

import com.xd.callshow.swing.repository.FeedbackRepository
import com.xd.callshow.swing.repository.MainRepository
import com.xd.callshow.swing.repository.RemoteDataSource
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

// Module body that registers the three services as singletons.
object ReceiverConfigurer : Function1<Module, Unit> {
  override fun invoke(module: Module) {
    val remoteDataSourceDefinition: BeanDefinition<RemoteDataSource> = BeanDefinition(null, null, RemoteDataSource::class)
    remoteDataSourceDefinition.apply {
      definition = { RemoteDataSource() }
      kind = Kind.Single
    }
    // Options(false, false) means the instance is not created when the container starts and the
    // definition may not override an existing one.
    module.declareDefinition(remoteDataSourceDefinition, Options(false, false))
    val mainRepositoryDefinition: BeanDefinition<MainRepository> = BeanDefinition(null, null, MainRepository::class)
    mainRepositoryDefinition.apply {
      // get() looks up the RemoteDataSource single declared above instead of building a new one.
      definition = { MainRepository(get(RemoteDataSource::class, null, null)) }
      kind = Kind.Single
    }
    module.declareDefinition(mainRepositoryDefinition, Options(false, false))
    val feedbackRepositoryDefinition: BeanDefinition<FeedbackRepository> = BeanDefinition(null, null, FeedbackRepository::class)
    feedbackRepositoryDefinition.apply {
      definition = { FeedbackRepository(get(RemoteDataSource::class, null, null)) }
      kind = Kind.Single
    }
    module.declareDefinition(feedbackRepositoryDefinition, Options(false, false))
  }
}
